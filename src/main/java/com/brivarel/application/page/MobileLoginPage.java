/*
 * Runs the phone verification-code page: the user enters a code, sends it for binding, and can
 * reach the code request page. waitingForResponse blocks a second submit until handleMessage
 * reports a result. While the page is resumed, a runnable repeats every 500 ms and works out a
 * 60-second countdown from DataManager.loginTime; it shows the remaining time and stops the
 * code-request button from working until the time is up. loadData checks the bind result and posts
 * a message, and handleMessage either shows the confirmation panel or a failure toast.
 */
package com.brivarel.application.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivarel.application.structures.ResultData;
import com.brivarel.data.DataManager;
import com.brivarel.data.MobileBindDataHandler;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.render.dialog.MToastDialog;
import com.brivarel.engine.render.panel.CertAlertPanel;
import com.brivarel.entry.Main;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.C;

public class MobileLoginPage extends Page implements PopupWindow.OnDismissListener {

	private static final int POPUP_SUCCESS = 10;
	private static final int POPUP_FAILED = 11;
	private LinearLayout certBtn;
	private LinearLayout loginBtn;
	private EditText mEditText;
	private Button mBack;
	private FrameLayout main_layout;

	private String action = null;
	private MobileBindDataHandler mobilebinddatahandler;
	private boolean waitingForResponse;
	/**
	 * Cleared and set only by the countdown runnable; while false, the code-request button does
	 * nothing.
	 */
	private boolean mClickenable = true;

	private LinearLayout mCountdown_layout;
	private TextView mCountDownTextView;
	
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_loginpage);
		mPageState = 6;

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing the callback first stops a second 500 ms chain from starting if the page
		// resumes while one is still queued.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the countdown while the page is not visible; onResume starts it again.
		handler.removeCallbacks(runnable);
	}

	private void init() {
		getWindow().setSoftInputMode(3);
		try {
			action = getIntent().getStringExtra("loginaction");
		} catch (Exception e) {
		}
		mEditText = (EditText) findViewById(R.id.login_edit);
		mBack = (Button) findViewById(R.id.top_back_btn);
		certBtn = (LinearLayout) findViewById(R.id.login_cert_btn);
		loginBtn = (LinearLayout) findViewById(R.id.login_btn);
		main_layout = (FrameLayout) findViewById(R.id.login_main);
		mCountDownTextView = (TextView) findViewById(R.id.countdown_text);
		mCountdown_layout = (LinearLayout)findViewById(R.id.countdown_layout);
		mBack.setOnClickListener(this);
		certBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		PageManager pmgr = PageManager.getInstance();
		switch (id) {
		case R.id.top_back_btn:
			// Closes whatever page PageManager reports as current, which is expected to be this
			// one.
			Page page = PageManager.getInstance().getCurPage();
			if (page != null) {
				page.finish();
			}
			break;
		case R.id.login_btn:
			if (waitingForResponse) {
				MToastDialog.showMsg(this, "正在等待回应, 请稍后");
				break;
			}
			if (mEditText != null) {
				String sertStr = mEditText.getText().toString();
				if (sertStr.equals("")) {
					MToastDialog.showMsg(this, "请输入验证码");
					break;
				}
				PageManager.getInstance().setEvent(C.BIND_POS);
				mobilebinddatahandler = MobileBindDataHandler.getInstance();
				mobilebinddatahandler.publishTask(this, sertStr);
				// Set only after the request is sent, so an empty code can be fixed and submitted
				// again at once.
				waitingForResponse = true;
			}
			break;
		case R.id.login_cert_btn:
			if (mClickenable) {
				pmgr.showBindPage();
			}
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Main main = Main.getInstance();
			if (null != main) {
				// Back from a page opened from the index goes straight to the index and consumes
				// the key, without recording the BIND_NEG event.
				if (main.fromIndexPage()) {
					PageManager.getInstance().showIndex();
					return true;
				}
			}
			PageManager.getInstance().setEvent(C.BIND_NEG);

			// When the input method manager reports no active view, the page hides the keyboard
			// and closes itself; otherwise the key goes to the default handling.
			if (!isSoftKeyBoardOpen()) {
				closeSoftKeyboard();
				finish();
				return true;
			}

		}
		return super.onKeyUp(keyCode, event);
	}
	
	public boolean isSoftKeyBoardOpen() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// InputMethodManager.isActive() with no argument reports whether any view is active for
		// input, not whether the keyboard is shown.
		return imm.isActive();
	}

	public void closeSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mEditText != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void loadData(Object dataHandler, Object data) {
		if (dataHandler == null || data == null) {
			String msg = "出现错误，请重试！";
			postMessage(POPUP_FAILED, msg);
		} else {
			if (dataHandler == mobilebinddatahandler) {
				ResultData result = (ResultData) data;
				// A code ending in "200", such as "200", counts as success, so setBind always
				// receives true here. The cast assumes this handler returns ResultData.
				if (result.getCode().endsWith("200")) {
					UserInfo.getInstance().setBind(result.getCode().endsWith("200"));
					postMessage(POPUP_SUCCESS);
				} else {
					postMessage(POPUP_FAILED, result.getMessage());
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean re = true;
		if (msg.what == POPUP_SUCCESS) {
			try {
				// Cleared before the panel is built, so an exception while showing the panel still
				// allows the user to submit again.
				waitingForResponse = false;
				CertAlertPanel alert = new CertAlertPanel(this, this);
				alert.showAtLocation(main_layout.getRootView(), Gravity.LEFT,
						0, 0);
			} catch (Exception e) {
			}

		} else if (msg.what == POPUP_FAILED) {
			// The message posted by loadData is ignored, and every failure shows this fixed text.
			MToastDialog.showMsg(this, "认证失败，请重新输入呦~");
			waitingForResponse = false;
		} else {
			// Only this page's two message codes are handled; any other code returns false and is
			// not passed to the superclass.
			re = false;
		}
		return re;
	}
	
	// 每500毫秒刷新一次验证码发送倒计时
	Runnable runnable=new Runnable(){  
		@Override  
		public void run() {  
			// The runnable schedules itself again before any checks, so it keeps running even when
			// no code was requested (loginTime is 0).
			handler.postDelayed(this, 500);
			if(DataManager.loginTime != 0)
			{
				mCountdown_layout.setVisibility(View.VISIBLE);
				// Whole seconds left from 60. Example: 23.4 s after loginTime, 23400 / 1000 = 23,
				// so 37 seconds remain; at 60 s or more the value is 0 or below and the button
				// works again.
				int recLen =  60 - (int)((System.currentTimeMillis() - DataManager.loginTime) / 1000);
				if (recLen > 0)
				{
					mCountDownTextView.setText("认证码发送中,请等待..." + recLen + "秒");
					mClickenable = false;
					certBtn.setBackgroundResource(R.drawable.btn_cert_act);
				}
				else
				{
					mCountDownTextView.setText("若未收到验证短信请重新发送");
					mClickenable = true;
				}
			} 
		}  
	};

}
