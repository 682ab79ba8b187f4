/*
 * Share-editing screen that fills an editable text from the product description and share URL in
 * the extras. It submits the edited text, with the share type and ID, to the
 * ClientShareDataHandler singleton. The reply arrives in loadData, is checked for code "200", and
 * becomes a completion or failure message. handleMessage shows a toast and then either closes the
 * page or allows another try. The sendding flag blocks repeat submissions while one is in
 * progress.
 */
package com.brivarel.application.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivarel.application.structures.ResultData;
import com.brivarel.data.ClientShareDataHandler;
import com.brivarel.engine.render.dialog.MToastDialog;
import com.brivarel.shopytj2.entry.R;

public class SharePage extends Page{
	
	private EditText mEditText ;
	private Button mBackButton ;
	private TextView mTitleTextView ;
	private Button mShareBtn ;
	private Button mNegBtn ;
	private static final String shareContent1 = "我在@示例商城 发现了一个不错的东东:" ;
	private static final String shareContent2 = "感觉不错，分享一下" ;
	/**
	 * Title shown in the top bar; it keeps this default unless share_type is one of the three
	 * values checked in init.
	 */
	private String mTitle = "新浪微博" ;
	private String content = null ;
	private String descriptContent ;
	private String shareUrl ; 
	private String shareType ;
	private String mShareID ;
	/**
	 * True from submission until a failure message arrives or publishTask throws; success closes
	 * the page, so the flag is not reset there.
	 */
	private boolean sendding = false ;

	
	private static final int SHARE_COMPLETE = 10;
	private static final int SHARE_FAILD = 11;
	private static final String SHARE_COMPLETE_ALERT = "分享成功";
	private static final String SHARE_FAILD_ALERT = "分享失败";

	@Override
	public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.sharepage);
	        mPageState = 9;
	        mShareID = null ;
	        init();
	}
	
	private void init(){
		Intent intent = this.getIntent() ;
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			// Views are only looked up and wired when extras exist; without them every view field
			// stays null, which is why onClick and closeSoftKeyboard check mEditText.
			if(intent.getExtras()!=null){
				descriptContent = bundle.getString("productDescript");
				shareUrl = bundle.getString("shareUrl");
				shareType = bundle.getString("share_type");
				mShareID = bundle.getString("shareID");
				if("qq".equals(shareType)) mTitle = "腾讯分享" ;
				else if("renren".equals(shareType)) mTitle = "人人分享" ;
				else if("sina".equals(shareType)) mTitle = "新浪分享" ;
				mTitleTextView = (TextView) findViewById(R.id.top_title_text);
				mTitleTextView.setText(mTitle);
				mBackButton = (Button) findViewById(R.id.top_back_btn);
				mBackButton.setOnClickListener(this);
				mShareBtn = (Button) findViewById(R.id.share_pos);
				mShareBtn.setOnClickListener(this);
				mNegBtn = (Button) findViewById(R.id.share_neg);
				mNegBtn.setOnClickListener(this);
				
				mEditText = (EditText) findViewById(R.id.share_edit);
				
				// Prefix, description, suffix and URL are joined with no separators, and a missing
				// extra appears as the text "null".
				mEditText.setText(shareContent1 + descriptContent + shareContent2+shareUrl);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_pos:
			closeSoftKeyboard();
			// Taps while a share is pending are ignored, though the keyboard is still hidden
			// first.
			if(sendding) break;
			if(mEditText!=null) content = mEditText.getText().toString();
                        // An empty text shows a prompt and sends nothing.
                        if (content != null && content.length() > 0) {
            			try{
            				sendding = true ;
            				ClientShareDataHandler.getInstance().publishTask(this, content, shareType, mShareID);
            			}catch(Exception e){
            				sendding = false ;
            				
            			}
                        } else {
                        	MToastDialog.showMsg(this, "请输入分享内容");
                        }
			break;

		case R.id.share_neg:
			closeSoftKeyboard();
			finish();
			break;

		case R.id.top_back_btn:
			// Finishes the page that PageManager currently tracks, which may be this page or
			// another one.
			Page curPage = PageManager.getInstance().getCurPage();
			if (curPage != null) {
			    curPage.finish();
			}
			// falls through: this page is closed as well
		case R.id.list_item:
		    // A list_item click only finishes this page.
		    finish();
		}
	}

	public void closeSoftKeyboard() {
	    // The keyboard is hidden inside a Runnable posted to mHandler, so it runs later on that
	    // handler's thread rather than during the click.
	    mHandler.post(new Runnable() {
		public void run() {
		    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    if (mEditText != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		    }
		}
	    });
	}
	
	@Override
	public boolean handleMessage(Message msg) {
	    // Only the two share results are handled here and reported as handled; every other message
	    // goes to the base class, and its result is returned.
	    boolean isHandled = true;
	    switch (msg.what) {
	    case SHARE_COMPLETE:
	    	MToastDialog.showMsg(this, SHARE_COMPLETE_ALERT);
	    	// Success closes the page, so the sending flag is left set.
	    	this.finish() ;
	    	break;
	    case SHARE_FAILD:
	    	sendding = false ;
	    	MToastDialog.showMsg(this, SHARE_FAILD_ALERT);
	    	break;
	    default:
		isHandled = super.handleMessage(msg);
		break;
	    }
	    return isHandled;
	}
	
	@Override
	public void loadData(Object keyObj, Object resultObj) {
		super.loadData(keyObj, resultObj);
		// A null key or result counts as failure, and the SHARE_FAILD message also clears the
		// sending flag.
		if (resultObj == null || keyObj == null) {
			postMessage(SHARE_FAILD);
			return;
		}
		if(keyObj == ClientShareDataHandler.getInstance()){
			// Results from the share handler are cast to ResultData; code "200" means success, and
			// any other code is a failure.
			ResultData data = (ResultData)resultObj ;
			if(data.getCode().equals("200")) postMessage(SHARE_COMPLETE);
			else postMessage(SHARE_FAILD);
		}
	}
}
