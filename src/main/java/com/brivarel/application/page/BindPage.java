/*
 * Collects a mobile number, saves it in the default shared preferences and asks SecodeDataHandler
 * to send a verification code; the saved number prefills the field next time. A waitingForResponse
 * flag blocks repeat requests until loadData reports back. loadData turns the outcome into
 * BIND_SUCCESS or BIND_FAILED. handleMessage shows a toast and, on success, stamps
 * DataManager.loginTime and closes the page. Leaving by the back button or the back key zeroes
 * loginTime.
 */
package com.brivarel.application.page;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivarel.application.structures.ResultData;
import com.brivarel.data.DataManager;
import com.brivarel.data.SecodeDataHandler;
import com.brivarel.engine.render.dialog.MToastDialog;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.ValidateInput;
import com.brivarel.util.C;

/**
 * 绑定手机界面
 */
public class BindPage extends Page implements PopupWindow.OnDismissListener {

	private SharedPreferences mPerferences;
	private EditText mEditText;
	private Button mBack;
	private LinearLayout mBindOk;
	private static final String SUCCESS = "手机验证码以短信形式发送到您手机";
	private static final String FAILED = "验证码获取失败,您的信息发送失败";
	private static final String KEY_PHONE = "phone";
	private static final int BIND_SUCCESS = 10;
	private static final int BIND_FAILED = 11;
	private SecodeDataHandler secodedatahandler;
	private boolean waitingForResponse;

	@Override
	public void onCreate(Bundle bundles) {
		super.onCreate(bundles);
		this.setContentView(R.layout.bindpage);
		this.mPageState = 5;
		init();
	}

	public boolean init() {
		// Keeps the keyboard hidden on entry even though the field is prefilled.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.mEditText = (EditText) findViewById(R.id.bind_edit);
		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to an empty string when no number was saved.
		String phone = mPerferences.getString(KEY_PHONE, "");
		mEditText.setText(phone);
		this.mBindOk = (LinearLayout) findViewById(R.id.bind_ok);
		mBindOk.setOnClickListener(this);
		mBack = (Button) findViewById(R.id.top_back_btn);
		mBack.setOnClickListener(this);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.top_back_btn:
			// Zeroes loginTime and finishes the page that PageManager reports as current.
			Page p = PageManager.getInstance().getCurPage();
			DataManager.loginTime = 0;
			if (p != null) {
				p.finish();
			}
			break;

		case R.id.bind_ok:
			// Allows only one request at a time; loadData clears the flag.
			if (this.waitingForResponse) {
				MToastDialog.showMsg(this, "正在等待回应, 请稍后");
				return;
			}

			this.closeSoftKeyboard();
			String phoneNumber = null;
			if (mEditText != null) {
				phoneNumber = mEditText.getText().toString();
				// Rejects empty input and anything ValidateInput.isMobileNum refuses. The wait
				// flag stays unset, so the user can retry.
				if (TextUtils.isEmpty(phoneNumber)
						|| !ValidateInput.isMobileNum(phoneNumber)) {
					MToastDialog.showMsg(this, "请输入正确的手机号");
					return;
				}
			}
			// The number is saved before the request is sent, so it is kept even if sending fails.
			SharedPreferences.Editor mEditor = mPerferences.edit();
			mEditor.putString(KEY_PHONE, phoneNumber);
			mEditor.commit();
			PageManager.getInstance().setEvent(C.BIND_POS);
			// The singleton is fetched lazily and kept, because loadData matches results by
			// identity against this field.
			if (secodedatahandler == null) {
				secodedatahandler = SecodeDataHandler.getInstance();
			}
			secodedatahandler.publishTask(this, phoneNumber);
			this.waitingForResponse = true;
			break;
		}
	}

	@Override
	public void loadData(Object dataHandler, Object data) {
		if (dataHandler != null && data != null) {
			if (dataHandler == secodedatahandler) {
				ResultData result = (ResultData) data;
				String resultCode = result.getCode();
				// Success depends only on the code ending in "200". For example, "200" and
				// "HTTP200" pass, while "2001" fails.
				if (resultCode != null && resultCode.endsWith("200")) {
					postMessage(BIND_SUCCESS);
				} else {
					postMessage(BIND_FAILED);
				}
				// Results from any other handler are ignored and leave the flag as it was.
				this.waitingForResponse = false;

			}
		} else {
			// A null handler or null data always counts as failure and clears the wait flag.
			postMessage(BIND_FAILED);
			this.waitingForResponse = false;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg == null)
			return false;
		boolean result = true;
		switch (msg.what) {
		case BIND_SUCCESS:
			MToastDialog.showMsg(this, SUCCESS);
			// On success, loginTime is stamped with the current time before the page closes.
			DataManager.loginTime = System.currentTimeMillis();
			finish();
			break;
		case BIND_FAILED:
			MToastDialog.showMsg(this, FAILED);
			break;
		default:
			result = false;
			break;
		}
		// Codes this page does not handle go to Page.
		if (!result)
			result = super.handleMessage(msg);
		return result;
	}

	public void closeSoftKeyboard() {
		// Posts the hide to mHandler, so it runs later rather than inside the click handler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (mEditText != null) {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}

			}
		});
	}

	@Override
	public void onDismiss() {
		// Dismissing any popup that reports to this listener closes the page.
		finish();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Releasing the back key also zeroes loginTime before the normal key handling.
			DataManager.loginTime = 0;
		}
		return super.onKeyUp(keyCode, event);
	}

}
