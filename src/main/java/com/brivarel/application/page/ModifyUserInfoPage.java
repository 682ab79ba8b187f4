/*
 * Lets the user edit their nickname, description and avatar, and opens the password page. onCreate
 * fills the form from the cached user, or asks GetUserInfoDataHandler for it. loadData turns each
 * data handler's result into a message code, and handleMessage applies it to the UI. Tapping the
 * image row opens a dialog whose choices send REQUEST_* messages to mHandler, which starts the
 * camera or a gallery chooser; onActivityResult hands the resulting Uri to dataDone, which
 * decodes, resizes and shows the image and records mPhotoUri. Save checks the fields and submits
 * them, with the new avatar only when mPhotoUri is set.
 */
package com.brivarel.application.page;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivarel.application.structures.ResultData;
import com.brivarel.application.takephoto.IntentCallback;
import com.brivarel.data.GetUserInfoDataHandler;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.ModifyUserInfoDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.ImageUtil;
import com.brivarel.util.L;
import com.brivarel.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 修改用户信息页面：可修改昵称、描述、头像，以及进入修改密码
 */
public class ModifyUserInfoPage extends Page implements IntentCallback {
    // 页面元素
    private Button mTopBackBtn; // 顶部返回按钮
    private Button mSaveBtn; // 保存按钮
    private ImageView mAvatar; // 头像
    private EditText mUserName; // 用户昵称
    private EditText mUserDesc; // 用户描述
    private LinearLayout mModifyLayout; // 修改图片
    private Button mChangePwdBtn; // 修改密码按钮

    /**
     * Current user; null until it is read from UserInfo or delivered by GetUserInfoDataHandler. A
     * successful save while it is null triggers a refetch instead of closing the page.
     */
    private User mUser = null;
    /**
     * Resized avatar from the last picked image; dataDone recycles the one it replaces, and save
     * sets it to null unless a new photo was picked.
     */
    private Bitmap mBitmap;
    /**
     * Set only after a picked image was decoded and shown, so it also serves as the flag that the
     * avatar changed and must be submitted.
     */
    private Uri mPhotoUri;

    /**
     * These codes are both the what values sent to mHandler and the request codes passed to
     * startActivityForResult and matched in onActivityResult.
     */
    public static final int REQUEST_CAMEREA = 1; // 启动相机
    public static final int REQUEST_IMAGESTORE = 2; // 启动相册
    /**
     * mHandler treats this like REQUEST_IMAGESTORE and starts the chooser under
     * REQUEST_IMAGESTORE, so onActivityResult never sees this code.
     */
    public static final int REQUEST_IMAGES = 3;

    private Context mContext;
    private ProgressDialog mProgressDialog = null;
    private Dialog dialog;

    /**
     * Receives the source chosen in the getImage dialog; msg.obj carries the IntentCallback that
     * later gets the Uri.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_CAMEREA: {

                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                        // The camera writes its output to a fixed file at the external storage
                        // root. Its path is kept in imageUrl because the camera case never reads
                        // the result Intent.
                        String filepath = new File(Environment.getExternalStorageDirectory(), "brivarel.jpg").getAbsolutePath();
                        Uri uri = Uri.fromFile(new File(filepath));
                        // The camera is started only when storage is mounted; otherwise the toast
                        // is the only outcome and imageUrl keeps its previous value.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            imageUrl = filepath;
                            imageCallback = msg.obj;
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(captureIntent, REQUEST_CAMEREA);
                        } else {
                            if (mContext != null) {
                                Toast.makeText(mContext, R.string.hint_nosdcard, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                    break;
                case REQUEST_IMAGES:
                case REQUEST_IMAGESTORE:
                    Intent intent_photo = new Intent();
                    intent_photo.setType("image/*");
                    intent_photo.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser is started under REQUEST_IMAGESTORE whether the message was
                    // REQUEST_IMAGES or REQUEST_IMAGESTORE.
                    Intent chooIntent = Intent.createChooser(intent_photo, "选择图片文件");
                    startActivityForResult(chooIntent, REQUEST_IMAGESTORE);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle saveInstancestate) {
        super.onCreate(saveInstancestate);
        this.mContext = this;
        mPhotoUri = null;
        setContentView(R.layout.modifyuserinfo);

        // 为页面元素赋值
        mTopBackBtn = (Button) findViewById(R.id.top_back_btn);
        mSaveBtn = (Button) findViewById(R.id.save_btn);
        mAvatar = (ImageView) findViewById(R.id.avatar);
        mAvatar.setDrawingCacheEnabled(true);
        mUserName = (EditText) findViewById(R.id.user_name);
        mUserDesc = (EditText) findViewById(R.id.user_desc);
        mModifyLayout = (LinearLayout) findViewById(R.id.modify_img_layout);
        mChangePwdBtn = (Button) findViewById(R.id.change_pwd_btn);

        // 初始化页面底部导航按钮
        Button mBtnIndex = (Button) findViewById(R.id.category_index_btn);
        mBtnIndex.setOnClickListener(this);
        Button mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
        mBtnProductList.setOnClickListener(this);
        Button mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
        mBtnAlbum.setOnClickListener(this);
        Button mBtnCenter = (Button) findViewById(R.id.category_center_btn);
        // The personal-center tab is shown pressed and, unlike the other tabs, gets no click
        // listener.
        mBtnCenter.setBackgroundResource(R.drawable.cate_my_pressed);
        Button mBtnActivity = (Button) findViewById(R.id.category_baike_btn);
        mBtnActivity.setOnClickListener(this);

        mTopBackBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
        mModifyLayout.setOnClickListener(this);
        mChangePwdBtn.setOnClickListener(this);
        // With a cached user the form is filled right away; otherwise the user is fetched and the
        // same filling happens in handleMessage under UPDATE_USER.
        mUser = UserInfo.getInstance().getUser();
        if (mUser != null) {
            if (!TextUtils.isEmpty(mUser.getNickName())) {
                mUserName.setText(mUser.getNickName());
            }
            if (!TextUtils.isEmpty(mUser.getSignature())) {
                mUserDesc.setText(mUser.getSignature());
            }
            if (!TextUtils.isEmpty(mUser.getUrl())) {
                // A cached, unrecycled bitmap is shown directly. Otherwise the image is
                // downloaded, and the ImageView in param comes back as datas[0] of the task in
                // handleMessage.
                if (UserInfo.getInstance().getBitmap() == null || UserInfo.getInstance().getBitmap().isRecycled()) {
                    Object[] param = new Object[]{mAvatar};
                    ImageDataHandler.getInstance().publishTask(this, mUser.getUrl(), param);
                } else {
                    mAvatar.setImageBitmap(UserInfo.getInstance().getBitmap());
                    mAvatar.setBackgroundColor(0xffffffff);
                }
            }
        } else {
            GetUserInfoDataHandler.getInstance().publishTask(this);
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_btn: {

                // Checks run in order and stop at the first failure: the nickname must be
                // non-empty, its StringUtil.getStringLength must be 4 to 20, and the description's
                // at most 50. For example, a nickname of length 3 shows the 4~20 toast and nothing
                // is sent.
                if (TextUtils.isEmpty(mUserName.getText().toString())) {
                    showToast("用户昵称不能为空！");
                } else if (StringUtil.getStringLength(mUserName.getText().toString()) < 4
                        || StringUtil.getStringLength(mUserName.getText().toString()) > 20) {
                    showToast("用户昵称要4~20位");
                } else if (StringUtil.getStringLength(mUserDesc.getText().toString()) > 50) {
                    showToast("描述不要超过50个字哦");
                } else {
                    Bitmap bmp = null;
                    // 如果修改了头像，一并提交新头像
                    if (mPhotoUri == null) {
                        mBitmap = null;
                    } else {
                        mBitmap = (Bitmap) mAvatar.getTag();
                        bmp = mBitmap;
                    }
                    mProgressDialog = ProgressDialog.show(this, "", "正在提交数据，请稍后...");
                    // Cancelable, so the user can dismiss it while the request runs; handleMessage
                    // also dismisses it under SUBMIT_SUCCESS and UPDATE_FAIL.
                    mProgressDialog.setCancelable(true);
                    // 修改用户信息
                    ModifyUserInfoDataHandler.getInstance().publishTask(this, bmp, mUserName.getText().toString(),
                            mUserDesc.getText().toString());
                }
            }
                break;
            case R.id.change_pwd_btn:
                PageManager.getInstance().showChangePwd();
                // This page is closed after the password page is opened.
                finish();
                break;
            case R.id.modify_img_layout:
                // This page is both the IntentCallback that receives the picked Uri through
                // dataDone and the Context for the dialog.
                getImage(this, this);
                break;
        }
    }

    /**
     * Message codes for handleMessage, 10 through 14, each one more than the previous.
     */
    private static final int UPDATE_PAGE = 10;
    private static final int UPDATE_IMAGE = UPDATE_PAGE + 1;
    private static final int UPDATE_FAIL = UPDATE_IMAGE + 1;
    private static final int SUBMIT_SUCCESS = UPDATE_FAIL + 1;
    private static final int UPDATE_USER = SUBMIT_SUCCESS + 1;

    /**
     * Called when a data handler finishes; it matches the handler's identity to a message code and
     * posts the data with it.
     */
    public void loadData(Object dataHandler, final Object data) {
        if (dataHandler != null && data != null) {
            if (dataHandler == ImageDataHandler.getInstance()) {
                postMessage(UPDATE_IMAGE, data);
            } else if (dataHandler == ModifyUserInfoDataHandler.getInstance()) {
                postMessage(SUBMIT_SUCCESS, data);
            } else if (dataHandler == GetUserInfoDataHandler.getInstance()) {
                postMessage(UPDATE_USER, data);
            }
            // The base class is told about the result only when both the handler and the data are
            // present.
            super.loadData(dataHandler, data);
        } else {
            // A missing result from any handler other than the image one posts UPDATE_FAIL; a
            // failed avatar download is silent and leaves the current image.
            if (dataHandler != ImageDataHandler.getInstance()) {
                postMessage(UPDATE_FAIL);
            }
        }
    }

    public boolean handleMessage(Message msg) {
        // For images the posted data is the Task itself, with the bitmap as its data and the
        // publishTask parameter array as its parameter.
        if (msg.what == UPDATE_IMAGE) {
            try {
                Task task = (Task) msg.obj;
                Bitmap bmp = (Bitmap) task.getData();
                Object[] datas = (Object[]) task.getParameter();
                ImageView view = (ImageView) datas[0];
                // A null or recycled download falls back to the default person bitmap.
                if (bmp == null || bmp.isRecycled()) {
                    // 显示默认图片
                    view.setImageBitmap(BrivarelApplication.getDefaultPersonBitmap());
                    view.setBackgroundColor(0xffffffff);
                } else {
                    view.setImageBitmap(bmp);
                    view.setBackgroundColor(0xffffffff);
                }
            } catch (Exception e) {
            }
        } else if (msg.what == UPDATE_FAIL) {
            showToast("网络异常，请检查您的网络设置!");
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } else if (msg.what == UPDATE_USER) {
            Object obj = msg.obj;
            // Only a User result is used: it is stored in UserInfo and then fills the form just as
            // onCreate does.
            if (obj instanceof User) {
                UserInfo.getInstance().setUser(this, (User) obj);
                mUser = (User) obj;
                if (!TextUtils.isEmpty(mUser.getNickName())) {
                    mUserName.setText(mUser.getNickName());
                }
                if (!TextUtils.isEmpty(mUser.getSignature())) {
                    mUserDesc.setText(mUser.getSignature());
                }
                if (!TextUtils.isEmpty(mUser.getUrl())) {
                    if (UserInfo.getInstance().getBitmap() == null || UserInfo.getInstance().getBitmap().isRecycled()) {
                        Object[] param = new Object[]{mAvatar};
                        ImageDataHandler.getInstance().publishTask(this, mUser.getUrl(), param);
                    } else {
                        mAvatar.setImageBitmap(UserInfo.getInstance().getBitmap());
                        mAvatar.setBackgroundColor(0xffffffff);
                    }
                }
            }
        } else if (msg.what == SUBMIT_SUCCESS) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            ResultData result = (ResultData) msg.obj;
            String resultCode = result.getCode();
            // Success is any code ending in 200, e.g. "200". Any other code, or null, only shows
            // the server message.
            if (resultCode != null && resultCode.endsWith("200")) {
                // Without a user object there is nothing to update locally, so the user is fetched
                // and the page stays open; this path returns false and skips the base handler.
                if (mUser == null) {
                    GetUserInfoDataHandler.getInstance().publishTask(this);
                    return false;
                }
                showToast(result.getMessage());
                // The local user and cached avatar take the submitted values, so other pages see
                // them without a refetch. mBitmap is null here when no new image was chosen.
                mUser.setNickName(mUserName.getText().toString());
                mUser.setSignature(mUserDesc.getText().toString());
                UserInfo.getInstance().setBitmap(mBitmap);
                finish();
            } else {
                showToast(result.getMessage());
            }
        }
        return super.handleMessage(msg);
    }

    /**
     * Called through callbackIntentHandler with the Uri of the picked or captured image; anything
     * other than a Uri is ignored.
     */
    public void dataDone(Object data) {
        // 得到Uri后加载并更新头像
        if (data instanceof Uri) {
            Bitmap bitmap = null;
            InputStream inputStream = null;
            int w = 0;
            int h = 0;
            int destHeight = 0; // 目标图片的高度
            try {
                inputStream = mAvatar.getContext().getContentResolver().openInputStream((Uri) data);
                bitmap = BitmapFactory.decodeStream(inputStream);

                w = bitmap.getWidth();
                h = bitmap.getHeight();
                // Keeps the aspect ratio at a width of 320 before Settings.getSize scaling; e.g. a
                // 640x480 image gives 480*320/640 = 240.
                destHeight = h * 320 / w;

                // 图片预处理
                Bitmap resizeBmp = ImageUtil.resize(bitmap, Settings.getSize(320), Settings
                        .getSize(destHeight));

                mAvatar.setImageBitmap(resizeBmp);
                // 白色背景
                mAvatar.setBackgroundColor(0xffffffff);
                // The previous resized bitmap is recycled before it is replaced.
                if (mBitmap != null) {
                    mBitmap.recycle();
                }
                mBitmap = resizeBmp;
                // The tag is what the save handler reads as the avatar to upload.
                mAvatar.setTag(resizeBmp);

                // Set last, so a FileNotFoundException earlier in the block leaves mPhotoUri as it
                // was.
                mPhotoUri = (Uri) data;
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } finally {
                // The full-size decoded bitmap is recycled once the resized copy exists, and the
                // stream is closed with close errors ignored.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 选择图片/拍摄图片提交后的回调处理逻辑
     */
    private void callbackIntentHandler(Object callback, Object data) {
        // Forwards only when the stored callback is an IntentCallback and the data is a Uri; any
        // other data is just logged.
        if (callback instanceof IntentCallback) {
            if (data instanceof Uri) {
                IntentCallback ic = (IntentCallback) callback;
                ic.dataDone(data);
            } else {
                L.d("TakePhoto", "返回的数据不是Uri!");
            }
        }
    }

    /**
     * Set by getImage and mHandler before an activity is launched and read back in
     * onActivityResult, so they carry state across the external activity.
     */
    private Object imageCallback;
    private String imageUrl;

    /**
     * 当选择/拍摄图片提交后，此方法被触发
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, leaving the avatar unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGESTORE:
                    if (data != null) {
                        try {
                            Uri imageuri = data.getData();
                            if (imageuri != null) {
                                callbackIntentHandler(imageCallback, imageuri);
                            }
                        } catch (Exception exception) {
                        }
                    }
                    break;
                case REQUEST_CAMEREA:
                    try {
                        // The camera result carries no Uri to read, so the Uri is rebuilt from the
                        // file path saved when the camera was launched.
                        Uri imUri = Uri.fromFile(new File(imageUrl));
                        callbackIntentHandler(imageCallback, imUri);
                    } catch (Exception exception) {
                    }
                    break;

                default:
                    break;

            }

        }

    }

    /**
     * Shows a dialog with a local-album row and a camera row. Each row posts its request code to
     * mHandler with the callback and dismisses the dialog, and the handler then starts the
     * activity.
     */
    public final void getImage(IntentCallback callback, Context context) {
        // Each call creates a new dialog in this field; the row click handlers set the field to
        // null after dismissing it.
        dialog = new Dialog(context);
        imageCallback = callback;
        LinearLayout linearLayout = (LinearLayout) View.inflate(context, R.layout.image_source_selector, null);

        TextView textView = (TextView) linearLayout.findViewById(R.id.image_source_selector_local);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = REQUEST_IMAGESTORE;
                msg.obj = imageCallback;
                mHandler.sendMessage(msg);
                dialog.dismiss();
                dialog = null;
            }
        });

        textView = (TextView) linearLayout.findViewById(R.id.image_source_selector_camera);
        textView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Message msg = Message.obtain();
                msg.what = REQUEST_CAMEREA;
                msg.obj = imageCallback;
                mHandler.sendMessage(msg);
                dialog.dismiss();
                dialog = null;
            }
        });
        dialog.setTitle("选择图片源");
        dialog.setContentView(linearLayout);
        dialog.show();
    }

}
