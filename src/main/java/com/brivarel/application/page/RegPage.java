/*
 * Registration screen that collects a nickname and two password entries, checks them on the
 * device, and passes valid input to the RegDataHandler singleton. The handler's reply comes back
 * through loadData, which posts a handler message. handleMessage then shows a toast and, for a
 * User, stores it and opens the user centre. The login action from the extras is passed along on
 * every path to the login page or a login web view. The third-party login buttons open web views
 * instead of registering here, and the bottom category bar uses the shared click handler.
 */
package com.brivarel.application.page;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarel.data.RegDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.StringUtil;

public class RegPage extends Page {
    public static final String PARAM_ACTION = "action";

    /**
     * Comes from the "loginaction" extra and stays null when the page starts without extras; it is
     * passed on unchanged to the login page and web views.
     */
    private String mAction;

    private EditText mUserName;
    private EditText mUserPwd;
    private EditText mRePwd;

    private Button mRegBtn;

    private Button mSinaBtn;
    private Button mQQBtn;
    private Button mRenRenBtn;
    private Button mTaobaoBtn;

    private Button mTopBackBtn;

    /**
     * Message codes that loadData posts and handleMessage reads; they are only meaningful inside
     * this page.
     */
    private static final int REG_SUCCESS = 10;
    private static final int REG_FAIL = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regpage);
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAction = bundle.getString("loginaction");
        }
        mPageState = 15;
        mTopBackBtn = (Button) findViewById(R.id.top_back_btn);
        mUserName = (EditText) findViewById(R.id.reg_name);
        mUserPwd = (EditText) findViewById(R.id.reg_pwd);
        mRePwd = (EditText) findViewById(R.id.re_reg_pwd);
        mSinaBtn = (Button) findViewById(R.id.login_sina_btn);
        mQQBtn = (Button) findViewById(R.id.login_qq_btn);
        mRenRenBtn = (Button) findViewById(R.id.login_renren_btn);
        mTaobaoBtn = (Button) findViewById(R.id.login_taobao_btn);
        mRegBtn = (Button) findViewById(R.id.btn_reg);
        mNewAlbumText = (TextView) findViewById(R.id.album_new_msg);
        mNewActivityText = (TextView) findViewById(R.id.activity_new_msg);
        mNewResultText = (TextView) findViewById(R.id.result_new_msg);
        mTopBackBtn.setOnClickListener(this);
        mSinaBtn.setOnClickListener(this);
        mRenRenBtn.setOnClickListener(this);
        mQQBtn.setOnClickListener(this);
        mTaobaoBtn.setOnClickListener(this);
        mRegBtn.setOnClickListener(this);

        Button mBtnIndex = (Button) findViewById(R.id.category_index_btn);
        mBtnIndex.setOnClickListener(this);
        Button mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
        mBtnProductList.setOnClickListener(this);
        Button mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
        mBtnAlbum.setOnClickListener(this);
        Button mBtnCenter = (Button) findViewById(R.id.category_center_btn);
        // The centre category button is drawn in its pressed state and gets no listener, which
        // marks this tab as the current one.
        mBtnCenter.setBackgroundResource(R.drawable.cate_my_pressed);
        Button mBtnActivity = (Button) findViewById(R.id.category_baike_btn);
        mBtnActivity.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_back_btn:
            PageManager.getInstance().showLoginPage(mAction);
            break;
        case R.id.login_sina_btn:
            // Each third-party login button opens a web view on that service's oauth address with
            // its own title, and passes mAction so the flow can carry on after login.
            PageManager.getInstance().showWebView("https://www.mall.example/Wap/oauth/sina",
                    "新浪登录", mAction);
            break;
        case R.id.login_qq_btn:
            PageManager.getInstance().showWebView("https://www.mall.example/Wap/oauth/qq", "QQ登录",
                    mAction);
            break;
        case R.id.login_renren_btn:
            PageManager.getInstance().showWebView("https://www.mall.example/Wap/oauth/renren",
                    "人人登录", mAction);
            break;
        case R.id.login_taobao_btn:
            PageManager.getInstance().showWebView(
                    "https://www.mall.example/Client/client_user/oauth/type/taobao", "淘宝登录",
                    mAction);
            break;
        case R.id.btn_reg:
            String name = mUserName.getText().toString();
            String pwd = mUserPwd.getText().toString();
            String pwd2 = mRePwd.getText().toString();
            // Empty fields are rejected first. The remaining checks run in order, and the first
            // one that fails shows a toast and breaks, so only one message appears. For example,
            // the password "12345" has length 5 and is rejected before the two entries are
            // compared.
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwd2)) {
                // The nickname is measured with StringUtil.getStringLength and must be between 4
                // and 20 inclusive, while the password below uses plain String.length and must be
                // between 6 and 32.
                if (StringUtil.getStringLength(name) < 4 || StringUtil.getStringLength(name) > 20) {
                    showToast("用户昵称要4~20位");
                    break;
                }
                if (pwd.length() < 6 || pwd.length() > 32) {
                    showToast("密码要在6~32位之间");
                    break;
                }
                if (!pwd.equals(pwd2)) {
                    showToast("两次密码输入不一致！");
                    break;
                }
                // Registration continues in the handler, which reports back to this page through
                // loadData.
                RegDataHandler.getInstance().publishTask(this, name, pwd);
            } else {
                showToast("用户名或者密码不能为空!");
            }

            break;
        }

        // Every click, including the bottom category buttons that have no case here, also reaches
        // Page.onClick after the switch.
        super.onClick(v);
    }

    @Override
    public void loadData(Object keyObj, Object resultObj) {
        super.loadData(keyObj, resultObj);
        // A null key or result counts as failure. A non-null result from any key other than the
        // registration handler posts nothing.
        if (keyObj != null && resultObj != null) {
            if (keyObj == RegDataHandler.getInstance()) {
                postMessage(REG_SUCCESS, resultObj);
            }
        } else {
            postMessage(REG_FAIL);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case REG_SUCCESS:
            // A success message may carry a User, which is saved through UserInfo before the user
            // centre opens, or a String, which is shown as the toast text; any other type is
            // ignored.
            Object object = msg.obj;
            if (object instanceof User) {
                showToast("注册成功！");
                UserInfo.getInstance().setUser(this, (User) object);
                PageManager.getInstance().showUserCenter((User) object);
            } else if (object instanceof String) {
                showToast(String.valueOf(object));
            }
            break;
        case REG_FAIL:
            showToast("注册失败，请稍后重试！");
            break;
        default:
            break;
        }
        // The base class gets every message after this page has reacted, whatever its code.
        return super.handleMessage(msg);
    }

    @Override
    public void onBackPressed() {
        PageManager.getInstance().showLoginPage(mAction);
    }
}
