/*
 * Lets the user set a new password. The two fields are checked locally (6–32 characters and equal
 * to each other), and then a two-step request runs: a token is fetched for the user id, and the
 * modify request is sent with the stored password and that token. Replies go through loadData into
 * handleMessage, which dismisses the progress dialog, shows the server message, and on success
 * opens the user centre and closes the page. If no user is known at creation, user info is fetched
 * and stored first.
 */
package com.brivarel.application.page;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivarel.application.structures.ResultData;
import com.brivarel.data.GetTokenDataHandler;
import com.brivarel.data.GetUserInfoDataHandler;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.ModifyUserInfoDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.shopytj2.entry.R;

public class ChangePwdPage extends Page {

	private ProgressDialog mProgressDialog;
	private EditText mPwd;
	private EditText mRePwd;

	private Button mTopBackBtn;
	private Button mSaveBtn;

	/**
	 * Stays null until user info arrives; while it is null, pressing save does nothing.
	 */
	private User mUser;
	/**
	 * Holds the checked password between the save click and the token reply.
	 */
	private String mNewPwd;

	private static final int UPDATE_TOKEN = 10;
	private static final int UPDATE_FAIL = 11;
	private static final int SUBMIT_SUCCESS = 12;
	private static final int UPDATE_USER = 13;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);

		mTopBackBtn = (Button) findViewById(R.id.top_back_btn);
		mSaveBtn = (Button) findViewById(R.id.save_btn);

		mPwd = (EditText) findViewById(R.id.change_pwd);
		mRePwd = (EditText) findViewById(R.id.rechange_pwd);

		Button mBtnIndex = (Button) findViewById(R.id.category_index_btn);
		mBtnIndex.setOnClickListener(this);
		Button mBtnProductList = (Button) findViewById(R.id.category_shopping_btn);
		mBtnProductList.setOnClickListener(this);
		Button mBtnAlbum = (Button) findViewById(R.id.category_album_btn);
		mBtnAlbum.setOnClickListener(this);
		Button mBtnMine = (Button) findViewById(R.id.category_center_btn);
		// The "mine" tab gets the pressed background and no listener.
		mBtnMine.setBackgroundResource(R.drawable.cate_my_pressed);
		Button mBtnActivity = (Button) findViewById(R.id.category_baike_btn);
		mBtnActivity.setOnClickListener(this);

		mTopBackBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);

		mUser = UserInfo.getInstance().getUser();
		// 没有登录用户信息时重新获取
		if (mUser == null) {
			// The reply arrives through loadData as UPDATE_USER.
			GetUserInfoDataHandler.getInstance().publishTask(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Here the base class handles the click before the switch.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.save_btn:
			String pwd = mPwd.getText().toString();
			String rePwd = mRePwd.getText().toString();
			// Length bounds are inclusive: 5 characters is rejected, while 6 and 32 are accepted.
			if (pwd.length() < 6 || pwd.length() > 32) {
				showMessageDialog("提示", "密码要在6~32位之间");
			} else if (!pwd.equals(rePwd)) {
				showMessageDialog("提示", "两次密码输入不一致！");
			} else {
				if (mUser != null) {
					mProgressDialog = ProgressDialog.show(this, "", "正在修改密码...");
					// The dialog can be cancelled, but dismissing it does not stop the token or
					// modify request in this code.
					mProgressDialog.setCancelable(true);

					mNewPwd = pwd;
					GetTokenDataHandler.getInstance().publishTask(this,
							mUser.getUserId());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void loadData(Object dataHandler, Object data) {
		if (dataHandler != null && data != null) {
			if (dataHandler == GetTokenDataHandler.getInstance()) {
				// The token arrives as data. The password checked when save was pressed is
				// what gets sent.
				ModifyUserInfoDataHandler.getInstance().publishTask(this,
						mNewPwd, (String) data);
			} else if (dataHandler == ModifyUserInfoDataHandler.getInstance()) {
				postMessage(SUBMIT_SUCCESS, data);
			} else if (dataHandler == GetUserInfoDataHandler.getInstance()) {
				postMessage(UPDATE_USER, data);
			}
			// Passed to the base class only for successful replies.
			super.loadData(dataHandler, data);
		} else {
			if (dataHandler != ImageDataHandler.getInstance()) {
				postMessage(UPDATE_FAIL);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == SUBMIT_SUCCESS) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (msg.obj instanceof ResultData) {
				ResultData result = (ResultData) msg.obj;
				String resultCode = result.getCode();
				// Success is judged by the code ending in "200", so "200" and anything else with
				// that suffix count.
				if (resultCode != null && resultCode.endsWith("200")) {
					showToast(result.getMessage());
					// The user centre gets the globally stored user rather than mUser.
					PageManager.getInstance().showUserCenter(
							UserInfo.getInstance().getUser());
					finish();
				} else {
					showToast(result.getMessage());
				}
			}
		} else if (msg.what == UPDATE_FAIL) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			if (msg.obj instanceof String) {
				showToast((String) msg.obj);
			}
		} else if (msg.what == UPDATE_USER) {
			Object obj = msg.obj;
			if (obj instanceof User) {
				// Stored globally so other pages see it, and kept locally so save can proceed.
				UserInfo.getInstance().setUser(this, (User) obj);
				mUser = (User) obj;
			}
		}

		return super.handleMessage(msg);
	}

}
