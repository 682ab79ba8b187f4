/*
 * Runs the account login screen: a username and password login, buttons that open third-party
 * login web pages, and an automatic refresh for a user ID that is already stored. onCreate wires
 * the views, reads the "loginaction" extra and, when a user ID is stored, starts a user-info
 * request behind a cancelable progress dialog; onStart can start a sign request instead. Each data
 * handler reports back through loadData, which turns the result into a message. handleMessage
 * closes the shared progress dialog, saves the returned User and passes the saved action to
 * PageManager so it can continue after login.
 */
package com.brivarel.application.page;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarel.data.GetUserInfoDataHandler;
import com.brivarel.data.LoginDataHandler;
import com.brivarel.data.SignDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;

public class LoginPage extends Page {

	private static final int LOGIN_SUCCESS = 10;
	private static final int LOGIN_FAIL = 11;

	private static final int SIGN_SUCCESS = 12;
	private static final int SIGN_FAIL = 13;

	private Button mLoginBtn;
	private Button mTopBackBtn;
	private EditText mUserName;
	private EditText mUserPwd;
	private Button mRegBtn;

	private ProgressDialog mProgressDialog;

	/**
	 * Read once in onCreate; later it only picks the success toast, telling a manual login apart
	 * from a refresh of a stored account.
	 */
	private String userId;

	// 第三方按钮
	private Button mSinaBtn;
	private Button mQQBtn;
	private Button mRenRenBtn;
	private Button mTaobaoBtn;

	/**
	 * Intent.getStringExtra returns null when the extra is absent, so this may be null after
	 * onCreate rather than the empty default.
	 */
	private String action = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginpage);

		mPageState = 14;
		mTopBackBtn = (Button) findViewById(R.id.top_back_btn);
		mUserName = (EditText) findViewById(R.id.login_name);
		mUserPwd = (EditText) findViewById(R.id.login_pwd);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mSinaBtn = (Button) findViewById(R.id.login_sina_btn);
		mQQBtn = (Button) findViewById(R.id.login_qq_btn);
		mRenRenBtn = (Button) findViewById(R.id.login_renren_btn);
		mTaobaoBtn = (Button) findViewById(R.id.login_taobao_btn);
		mRegBtn = (Button) findViewById(R.id.login_reg);
		this.mNewAlbumText = (TextView)this.findViewById(R.id.album_new_msg);
		this.mNewActivityText = (TextView)this.findViewById(R.id.activity_new_msg);
		this.mNewResultText = (TextView)this.findViewById(R.id.result_new_msg);

		mTopBackBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mSinaBtn.setOnClickListener(this);
		mRenRenBtn.setOnClickListener(this);
		mQQBtn.setOnClickListener(this);
		mTaobaoBtn.setOnClickListener(this);
		mRegBtn.setOnClickListener(this);
		try {
			action = getIntent().getStringExtra("loginaction");
		} catch (Exception e) {
		}

        Button mBtnIndex = (Button) findViewById(R.id.category_index_btn);
        mBtnIndex.setOnClickListener(this);

        Button mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
        mBtnProductList.setOnClickListener(this);

        Button mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
        mBtnAlbum.setOnClickListener(this);

        //个人中心
        Button mBtnCenter = (Button) findViewById(R.id.category_center_btn);
        // The personal-center tab gets no listener and is drawn pressed, marking it as the current
        // tab in the bottom bar.
        mBtnCenter.setBackgroundResource(R.drawable.cate_my_pressed);

        Button mBtnActivity = (Button) findViewById(R.id.category_baike_btn);
        mBtnActivity.setOnClickListener(this);

		userId = UserInfo.getInstance().getUserId(this);
		// With a stored ID the user is not asked for credentials at all; a successful reply goes
		// through the same LOGIN_SUCCESS path as a manual login.
		if (!TextUtils.isEmpty(userId)) {
			// 本地有存储UserID，去获取用户信息
			GetUserInfoDataHandler.getInstance().publishTask(this);

			// 正在获取用户信息...
			mProgressDialog = ProgressDialog.show(this, "", "正在获取用户信息...");
			mProgressDialog.setCancelable(true);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		if (Settings.getInstance().isUpdateToV4()) {
			// 旧账户升级，重新获取用户信息
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = ProgressDialog.show(this, "", "正在获取用户信息...");
			mProgressDialog.setCancelable(true);
			SignDataHandler.getInstance().publishTask(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.login_btn:
			// Both fields must be non-empty. This path shows no progress dialog, so the only
			// feedback is the toast from handleMessage.
			if (TextUtils.isEmpty(mUserName.getText().toString())||
					TextUtils.isEmpty(mUserPwd.getText().toString())) {
				showToast("用户名或密码都不能为空，请重新输入！");
			} else {
				LoginDataHandler.getInstance().publishTask(this,
						mUserName.getText().toString(), mUserPwd.getText().toString());
			}
			break;

		case R.id.login_sina_btn:
			// Each third-party option opens a web view and passes the same action on, so that flow
			// can resume the original destination.
			PageManager.getInstance().showWebView("https://www.mall.example/Wap/oauth/sina", "新浪登录", action);
			break;

		case R.id.login_qq_btn:
			PageManager.getInstance().showWebView("https://www.mall.example/Wap/oauth/qq", "QQ登录", action);
			break;

		case R.id.login_renren_btn:
			PageManager.getInstance().showWebView("https://www.mall.example/Wap/oauth/renren", "人人登录", action);
			break;

		case R.id.login_taobao_btn:
			PageManager.getInstance().showWebView("https://www.mall.example/Client/client_user/oauth/type/taobao", "淘宝登录", action);
			break;

		case R.id.login_reg:
			PageManager.getInstance().showRegPage(action);
			break;
		default:
			break;

		}

	}

	@Override
	public void loadData(Object dataHandler, Object data) {
		super.loadData(dataHandler, data);

		// A null reply posts LOGIN_FAIL with no object, which closes the dialog but shows no
		// toast, because handleMessage toasts only String objects.
		if (dataHandler == null || data == null) {
			postMessage(LOGIN_FAIL);
		} else {
			if (dataHandler == LoginDataHandler.getInstance())
				postMessage(LOGIN_SUCCESS, data);
			else if (dataHandler == GetUserInfoDataHandler.getInstance())
				postMessage(LOGIN_SUCCESS, data);
			else if (dataHandler == SignDataHandler.getInstance()) {
				// A sign reply clears the upgrade flag whether it succeeds or fails, so the sign
				// request in onStart runs only until one User or String reply arrives; a reply of
				// any other type posts nothing and changes no flag.
				if (data instanceof User) {
					postMessage(LOGIN_SUCCESS, data);
					Settings.getInstance().setUpdateToV4(false);
					Settings.getInstance().setUpdatePassword(true);
				} else if (data instanceof String) {
					postMessage(LOGIN_FAIL, data);
					Settings.getInstance().setUpdateToV4(false);
					Settings.getInstance().setUpdatePassword(false);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case LOGIN_SUCCESS:
		case SIGN_SUCCESS:

			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			// A String on the success path is a message from the server, not a user, so it is only
			// shown and the page stays open.
			if (msg.obj instanceof User) {

				if (TextUtils.isEmpty(userId)) {
					showToast("登录成功！");
				} else {
					showToast("获取账户信息成功！");
				}

				// 登录并获取用户信息成功，保存User信息
				User tempUser = (User) msg.obj;
				UserInfo.getInstance().setUser(this, tempUser);

				// 登录成功
				PageManager.getInstance().loginSucceeded(action, this);

			} else if (msg.obj instanceof String) {
				showToast(String.valueOf(msg.obj));
			}
			break;

		case LOGIN_FAIL:
		case SIGN_FAIL:

			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();

			if (msg.obj instanceof String) {
				showToast((String) msg.obj);
			}

			break;
		}

		return super.handleMessage(msg);
	}

}
