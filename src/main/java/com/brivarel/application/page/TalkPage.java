/*
 * Runs a one-to-one chat screen with a friend. It resolves the friend from intent extras or by a
 * lookup, loads and polls recent messages, pages in older history, and sends text, expression,
 * voice and product-invite messages. Data handlers answer through loadData, which turns each
 * result into a what-code for postMessage; handleMessage then applies it to mMessages and the
 * adapter. changeControlStateTo rebuilds the bottom input bar whenever the input mode changes.
 * changeContentStateTo lays an overlay over the page while the friend is unregistered or invited,
 * and onResume refreshes that overlay and restarts polling, which onPause stops.
 */
package com.brivarel.application.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivarel.application.adapter.MessageAdapter;
import com.brivarel.data.AddFollowByMobileDataHandler;
import com.brivarel.data.AudioDataHandler;
import com.brivarel.data.ClientMessageDataHandler;
import com.brivarel.data.DataManager;
import com.brivarel.data.GetClientHistoryDataHandler;
import com.brivarel.data.GetUserInfoDataHandler;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.InvitedDataHandler;
import com.brivarel.data.messages.Accessory;
import com.brivarel.data.messages.Message;
import com.brivarel.data.messages.Messages;
import com.brivarel.data.products.PageInfo;
import com.brivarel.data.products.Product;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.ITimer;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.base.Timer;
import com.brivarel.engine.render.dialog.MToastDialog;
import com.brivarel.engine.render.panel.ExpressionPanel;
import com.brivarel.engine.render.panel.ExpressionScrollPanel;
import com.brivarel.engine.render.panel.MessageItemPanel;
import com.brivarel.engine.render.panel.VoicAnimPanel;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.AudioUtil;
import com.brivarel.util.L;
import com.brivarel.util.SMSContentObserver;
import com.brivarel.util.C;

import java.util.Vector;

/**
 * 悦淘街-聊天页面
 */
public class TalkPage extends Page implements ITimer {
	/**
	 * Log tag, used only by the debug line in getEditContent.
	 */
	private static final String TAG = "TalkingPage";
	
	/**
	 * Shown in the overlay built by addNoRegistered(ViewGroup) when the friend has no account.
	 */
	private static String TEXT_UNBIND = "你的朋友还没在悦淘街注册哦，\n邀请她陪你逛街聊天吧";
	/**
	 * Shown by addInvited once the invitation SMS has been seen as sent.
	 */
	private static String TEXT_INVITED = "邀请信息已发送。好友登陆并关注你后，\n就可以和她边逛街边聊天了！";
	/** 语音控件 */
	private VoicAnimPanel mVoicAnim;
	/** 容器控件 */
	private LinearLayout mContainer, bottomContainer;
	/** 列表控件 */
	private ListView mListView;
	/**
	 * Renders mMessages; every change to the vector is followed by setData and
	 * notifyDataSetChanged so the list picks it up.
	 */
	private MessageAdapter mAdapter;
	/** 表情面板 */
	private ExpressionPanel mExpressionPanel;
	/** 标题 */
	private TextView mTitleView;
	/** 文字编辑*/
	private EditText mEditText;
	/** 状态-0：文字模式， 1：表情模式，2：语音模式 */
	private int mState = -1;
	/** 表情编辑*/
	private LinearLayout mEditExpression;
	/**
	 * Picked expression icon; its tag holds the expression text that getEditContent sends. It is
	 * recreated on each rebuild of expression mode, so a previous pick is not carried over.
	 */
	private ImageView mTempExpression;
	/** 底层控件*/
	private FrameLayout main_layout;
	/** 提示文字对应未注册等状态*/
	private int mDefaultBindState = 1;
	/** 其他页面传入的参数*/
	private String mProductId, mTelephone, mFriendId;
	/** 实体对象*/
	private User mUser;
	/**
	 * Shown while the friend is being looked up; UPDATE_MESSAGE, UPDATE_FRIEND_STATE, UPDATE_USER
	 * and UPDATE_FAIL each dismiss it.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Scaled side of the square mode buttons, also used as the bar row height for every control.
	 */
	private int btn_size;
	/** 分页*/
	private int mPageNo=0;

	/**
	 * what-codes produced by loadData and consumed by handleMessage; any other code falls through
	 * to the superclass handler.
	 */
	private static final int UPDATE_MESSAGE = 13, UPDATE_IMAGE = 14, UPDATE_FRIEND_STATE = 15, UPDATE_USER = 16, UPDATE_FAIL = 17;
	/**
	 * Input modes for mState. Because mState starts at -1, the first changeControlStateTo call
	 * always builds the bar.
	 */
	private static final int STATE_TEXT = 0, STATE_EXPRESSION = 1, STATE_TALK = 2;
	/**
	 * Request code for the product picker; onActivityResult itself only checks the result code.
	 */
	public static final int TALK_REQUEST_CODE = 0x1111111;
	/**
	 * REQUESTFOCUS is posted with a 200 ms delay by addEditText; the other two share this
	 * what-code space.
	 */
	private static final int REQUESTFOCUS = 10,INVALIDATE_PRODUCT=11, ADD_MESSAGE=12;
	
	private Button mBackBtn,mLoadingBtn;
	/**
	 * List header holding the load-more button and its progress row.
	 */
	private View loadMoreView;
	private LinearLayout mLoadingProgress;
	/**
	 * Page number of the last history request sent. requestMessages refuses to resend while it
	 * equals mPageNo, and UPDATE_FAIL resets it to -1 to allow a retry. Example: mPageNo 0, first
	 * tap sends page 0 and sets this to 0; a non-empty reply raises mPageNo to 1, so the next tap
	 * sends page 1; an empty reply leaves mPageNo at 0, so further taps only restore the button.
	 */
	private int mLastPageNo = -1;
	/**
	 * Taken from the first ADD_MESSAGE batch that carries one and never replaced afterwards;
	 * passed with every history request.
	 */
	private String mLastMsgId = null;
	/**
	 * Conversation in display order, oldest first: history is inserted at the front, polled and
	 * sent messages go at the end.
	 */
	private Vector<Message> mMessages;
	/**
	 * Staging slot filled by addMessage and emptied by sendMessage.
	 */
	private Message tempMessage;
	/**
	 * Created in onResume and dropped in onPause, so polling only happens while the page is in
	 * front.
	 */
	private Timer mTimer;
	/**
	 * Passed as the first argument when the polling Timer is built.
	 */
	private int mPeriod = 15000;
	/**
	 * Voice bubble whose audio was played last, so the next play can clear its highlight.
	 */
	private MessageItemPanel mCurSelectedMsg;
	/**
	 * Dim overlay container, created lazily by addNoRegistered(boolean) and reused afterwards.
	 */
	private FrameLayout mAlertContianer;
	/**
	 * Path returned by AudioUtil when recording starts; sent as a type "2" message when recording
	 * stops.
	 */
	private String AudioFileName;
	
	/** 消息发送结果监听*/
	private static final Uri smsUri = Uri.parse("content://sms");
	/**
	 * Watches the SMS provider while an invitation is pending. sendInvitedSMS(false, ...)
	 * registers it; onResume reads it and unregisters it.
	 */
	private SMSContentObserver smsSendState;
	/**
	 * Sets up views and adapter, then resolves the signed-in user. If none is cached, it asks
	 * GetUserInfoDataHandler for the user's own record, and the UPDATE_USER reply later re-runs
	 * init. Otherwise init runs now, and a false result closes the page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageState = 4;
		setContentView(R.layout.talkpage);
		// Must be set before initViews, because the first changeControlStateTo there sizes the
		// buttons with it.
		btn_size = Settings.getSize(37);
		mAdapter = new MessageAdapter(this);
		mMessages = new Vector<Message>();
		// Adapter item clicks come back to onClick with ids such as TALK_MESSAGE, MESSAGE_ICON and
		// ITEM_ICON.
		mAdapter.setOnClickListener(this);
		initViews();
		User user = UserInfo.getInstance().getUser();
		if(user==null){
			GetUserInfoDataHandler.getInstance().publishTask(this);
		}else{
			if(!init()){
				finish();
			}else{
				// Reuses the cached own avatar; the avatar request in init can replace it later
				// through UPDATE_IMAGE.
				if(UserInfo.getInstance().getBitmap() != null) {
					mAdapter.setMyBitmap(UserInfo.getInstance().getBitmap());
				}
			}
		}
	}
	
	/*
	 * 初始化界面
	 */
	private void initViews(){
		main_layout = (FrameLayout) findViewById(R.id.main_layout);
		mVoicAnim = (VoicAnimPanel) findViewById(R.id.voice_anim);
		mContainer = (LinearLayout) findViewById(R.id.container);
		bottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
		// Needs mContainer found first, since the expression panel is added to it.
		addExpression();

		mListView = (ListView) findViewById(R.id.talk_list);
		mTitleView = (TextView) findViewById(R.id.top_title_text);
		loadMoreView = getLayoutInflater().inflate(R.layout.loading_latest, null);
		mLoadingBtn = (Button)loadMoreView.findViewById(R.id.loading_btn);
		mLoadingProgress = (LinearLayout)loadMoreView.findViewById(R.id.loading_progress);
		// The header goes in before setAdapter below, which older Android releases require for
		// list headers.
		mListView.addHeaderView(loadMoreView);
		mLoadingBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Swap the button for the progress row. UPDATE_MESSAGE or UPDATE_FAIL swaps it
				// back, or requestMessages does so at once when it sends nothing.
				mLoadingBtn.setVisibility(View.GONE);
				mLoadingProgress.setVisibility(View.VISIBLE);
				requestMessages();
			}
		});
		mBackBtn = (Button) findViewById(R.id.top_back_btn);
		mBackBtn.setOnClickListener(this);
		
		mListView.setAdapter(mAdapter);
		
		// The page opens in voice mode.
		changeControlStateTo(STATE_TALK);
	}
	
	/*
	 * 初始化数据。包括好友信息和显示状态
	 */
	private boolean init(){
		// 1 means registered (the overlay is removed), 2 not registered, 3 invited; onResume
		// passes it to changeContentStateTo.
		mDefaultBindState = 1;
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mProductId = bundle.getString("productid");
			mTelephone = bundle.getString("friendtelephone");
			mUser = (User) getIntent().getParcelableExtra("user_key");
			mFriendId = bundle.getString("friendid");
		}
		// Ask for both avatars; updateHeadImage ignores a null user, so an unknown friend is
		// skipped here.
		updateHeadImage(UserInfo.getInstance().getUser());
		updateHeadImage(mUser);
		// 异常情况
		if(mUser == null){
			// Friend known only by id: its UPDATE_USER reply differs from the own id, so it takes
			// the friend branch there and loads messages.
			if(!TextUtils.isEmpty(mFriendId)){
				mProgressDialog = ProgressDialog.show(this, "", "加载中");
				mProgressDialog.setCancelable(true);
				GetUserInfoDataHandler.getInstance().publishTask(this, mFriendId);
				return true;
			}else if(!TextUtils.isEmpty(mTelephone)){
				// Friend known only by phone: the reply arrives as UPDATE_FRIEND_STATE. Bind state
				// 2 makes the following onResume show the invite overlay until a User comes back.
				AddFollowByMobileDataHandler.getInstance().publishTask(this, mTelephone);
				mProgressDialog = ProgressDialog.show(this, "", "加载中");
				mProgressDialog.setCancelable(true);
				mDefaultBindState = 2;
				return true;
			}
			// No friend, id or phone at all: the caller finishes the page.
			return false;
		}
		// Fetch recent messages; the result lands in ADD_MESSAGE.
		ClientMessageDataHandler.getInstance().publishTask(this, mUser.getUserId());
		mCurSelectedMsg = null;
		// Opened from a product: send that product as an invite message straight away.
		if(!TextUtils.isEmpty(mProductId)){
			Accessory accessory = new Accessory();
			accessory.setType("1");
			accessory.setContent(mProductId);
			Vector<Accessory> accessories = new Vector<Accessory>();
			accessories.add(accessory);
			addMessage("1", accessories);
		}
		return true;//false，该页面finish();
	}
	
	/*
	 * 请求更多的消息
	 */
	private void requestMessages(){
		// The page was already requested and has not advanced, so just restore the button instead
		// of requesting again.
		if(mPageNo == mLastPageNo){
			mLoadingBtn.setVisibility(View.VISIBLE);
			mLoadingProgress.setVisibility(View.INVISIBLE);
		}else{
			User user = UserInfo.getInstance().getUser();
			if(user != null && mUser != null){
				mLastPageNo = mPageNo;
				// mLastPageNo is set before the request so repeated taps cannot send the same page
				// twice.
				GetClientHistoryDataHandler.getInstance().publishTask(this, user.getUserId(), mPageNo, mUser.getUserId(), mLastMsgId);
			}else{
				mLoadingBtn.setVisibility(View.VISIBLE);
				mLoadingProgress.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/*
	 * 根据不同的状态动态生成布局
	 */
	private boolean changeControlStateTo(int state) {
		// Re-selecting the current mode returns false and leaves the bar untouched, keeping typed
		// text and the picked expression.
		if (mState == state) {
			return false;
		}
		mState = state;
		// Bar layout in scaled units: row 50 high; voice, text and expression buttons btn_size
		// square; press-to-talk 176 wide; edit field 114; send 57; product 38.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				Settings.getSize(50));
		lparams.gravity = Gravity.CENTER;
		LinearLayout root = new LinearLayout(this);
		root.setLayoutParams(lparams);
		
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(btn_size, btn_size);
		textParams.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams expressParams = new LinearLayout.LayoutParams(btn_size, btn_size);
		expressParams.gravity = Gravity.CENTER;
		expressParams.leftMargin = expressParams.rightMargin = Settings.getSize(5);
		LinearLayout.LayoutParams talkParams = new LinearLayout.LayoutParams(Settings.getSize(176), btn_size);
		talkParams.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(Settings.getSize(114), btn_size);
		editParams.gravity = Gravity.CENTER;
		editParams.rightMargin = Settings.getSize(5);
		LinearLayout.LayoutParams sendParams = new LinearLayout.LayoutParams(Settings.getSize(57), btn_size);
		sendParams.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams productParams = new LinearLayout.LayoutParams(Settings.getSize(38), btn_size);
		productParams.gravity = Gravity.CENTER;
		productParams.leftMargin = Settings.getSize(5);
		//修改界面前先关闭键盘
		closeSoftKeyboard();
		//修改界面前先隐藏表情面板
		hideExpression();
		//切换界面时先删除其他按钮
		bottomContainer.removeAllViews();
		// Each mode shows buttons for the other two modes plus its own input and the product
		// button. Text mode has voice, expression, edit field and send. Expression mode has voice,
		// text, expression slot and send, and shows the panel. Voice mode has text, expression and
		// press-to-talk. Any other value leaves an empty row, but mState still changes.
		switch (state) {
		case STATE_TEXT:
			addTalkButton(root, textParams);
			addExpressionButton(root, expressParams);
			addEditText(root, editParams);
			addSendButton(root, sendParams);
			addProductButton(root,productParams);
			break;
		case STATE_EXPRESSION:
			addTalkButton(root, textParams);
			addTextButton(root, expressParams);
			addEditExpression(root, editParams);
			addSendButton(root, sendParams);
			showExpression();
			addProductButton(root,productParams);
			break;
		case STATE_TALK:
			addTextButton(root, textParams);
			addExpressionButton(root, expressParams);
			addPressButton(root, talkParams);
			addProductButton(root,productParams);
			break;
		default:
			break;
		}
		// The row is added only after the old controls were removed, so only one bar exists at a
		// time.
		bottomContainer.addView(root);
		return true;
	}
	
	/*
	 * 发送按钮
	 */
	private void addSendButton(ViewGroup root, LinearLayout.LayoutParams params) {
		// Its click is handled by the TALK_BTN_SEND case, which reads getEditContent.
		Button send = new Button(this);
		send.setId(C.TALK_BTN_SEND);
		send.setOnClickListener(this);
		send.setLayoutParams(params);
		send.setGravity(Gravity.CENTER);
		send.setText("发送");
		send.setBackgroundResource(R.drawable.talk_btn_send);
		root.addView(send);
	}
	/*
	 * 邀请陪逛产品
	 */
	private void addProductButton(ViewGroup root, LinearLayout.LayoutParams params){
		// Its click opens the product picker in the TALK_CHOOSE case.
		Button send = new Button(this);
		send.setId(C.TALK_CHOOSE);
		send.setOnClickListener(this);
		send.setLayoutParams(params);
		send.setGravity(Gravity.CENTER);
		send.setBackgroundResource(R.drawable.talk_product);
		root.addView(send);
	}
	/*
	 * 文字编辑
	 */
	private void addEditText(ViewGroup root, LinearLayout.LayoutParams params) {
		// A new field each time text mode is built; typed text does not survive a mode switch.
		mEditText = new EditText(this);
		mEditText.setLayoutParams(params);
		mEditText.setGravity(Gravity.CENTER_VERTICAL);
		mEditText.setPadding(Settings.getSize(7), 0, Settings.getSize(4), 0);
		mEditText.setSingleLine(true);
		mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mEditText.setBackgroundResource(R.drawable.talk_edit_bg);
		// Focus and the keyboard are requested 200 ms later, once the new field is in the window.
		// REQUESTFOCUS checks that it is still visible.
		android.os.Message msg = android.os.Message.obtain(mHandler);
		msg.what = REQUESTFOCUS;
		mHandler.sendMessageDelayed(msg, 200);
		root.addView(mEditText);
	}
	
	/*
	 * 表情编辑
	 */
	private void addEditExpression(ViewGroup root, LinearLayout.LayoutParams params) {
		mEditExpression = new LinearLayout(this);
		mEditExpression.setLayoutParams(params);
		mEditExpression.setGravity(Gravity.CENTER_VERTICAL);
		mEditExpression.setPadding(Settings.getSize(7), 0, Settings.getSize(4), 0);
		mEditExpression.setBackgroundResource(R.drawable.talk_edit_bg);
		
		// Icon slot 32 scaled units square inside the 114-wide edit area.
		int res = Settings.getSize(32);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(res, res);
		lparams.gravity = Gravity.CENTER_VERTICAL;
		mTempExpression = new ImageView(this);
		mTempExpression.setLayoutParams(lparams);
		mEditExpression.addView(mTempExpression);
		
		root.addView(mEditExpression);
	}
	
	/*
	 * 添加编辑的表情符号
	 */
	private void updateEditExpression(String tag){
		// Ignored until expression mode has been built once. Tags that isExpression does not know
		// (-1) leave the previous pick in place.
		if(mTempExpression != null){
			int index = ExpressionScrollPanel.isExpression(tag);
			if(index != -1){
				mTempExpression.setImageResource(ExpressionScrollPanel.getExIconRes(index));
				mTempExpression.setTag(tag);
			}
		}
	}

	/*
	 * 文字
	 */
	private void addTextButton(ViewGroup root, LinearLayout.LayoutParams params) {
		// Switches to text mode through onClick.
		ImageView btnText = new ImageView(this);
		btnText.setId(C.TALK_BTN_TEXT);
		btnText.setOnClickListener(this);
		btnText.setLayoutParams(params);
		btnText.setBackgroundResource(R.drawable.talk_btn_text);
		root.addView(btnText);
	}

	/*
	 * 表情
	 */
	private void addExpressionButton(ViewGroup root, LinearLayout.LayoutParams params) {
		// Switches to expression mode through onClick.
		ImageView btnExpression = new ImageView(this);
		btnExpression.setId(C.TALK_BTN_EXPRESSION);
		btnExpression.setOnClickListener(this);
		btnExpression.setLayoutParams(params);
		btnExpression.setBackgroundResource(R.drawable.talk_btn_expression);
		root.addView(btnExpression);
	}

	/*
	 * 语音
	 */
	private void addTalkButton(ViewGroup root, LinearLayout.LayoutParams params) {
		// Switches to voice mode through onClick.
		ImageView btnTalk = new ImageView(this);
		btnTalk.setId(C.TALK_BTN_TALK);
		btnTalk.setOnClickListener(this);
		btnTalk.setLayoutParams(params);
		btnTalk.setBackgroundResource(R.drawable.talk_btn_talk);
		root.addView(btnTalk);
	}
	
	/*
	 * 长按说话
	 */
	private void addPressButton(ViewGroup root, LinearLayout.LayoutParams params) {
		// Uses a touch listener rather than a click listener, so onTouch sees both press and
		// release to start and stop recording.
		ImageView btnTalk = new ImageView(this);
		btnTalk.setId(C.TALK_BTN_PRESS);
		btnTalk.setOnTouchListener(this);
		btnTalk.setLayoutParams(params);
		btnTalk.setBackgroundResource(R.drawable.talk_btn_press_def);
		root.addView(btnTalk);
	}

	/*
	 * 添加表情组件
	 */
	private void addExpression() {
		// Built once and added to mContainer; afterwards only its visibility changes.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mExpressionPanel = new ExpressionPanel(this, this);
		mExpressionPanel.setLayoutParams(params);
		mContainer.addView(mExpressionPanel);
	}
	
	/*
	 * 显示表情
	 */
	private void showExpression(){
		if(mExpressionPanel != null){
			mExpressionPanel.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 隐藏表情
	 */
	private void hideExpression(){
		if(mExpressionPanel != null){
			mExpressionPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加消息
	 * @param type
	 * @param content
	 */
	private void addMessage(String type, String content){
		// Empty content or no friend yet sends nothing.
		if(!TextUtils.isEmpty(content) && mUser!=null){
			tempMessage = new Message();
			tempMessage.setIsSendByMyslef(true);
			String toUid = mUser.getUserId();
			// A friend with an empty id is also skipped. The sender id is left unset when no user
			// is signed in.
			if (!TextUtils.isEmpty(toUid)) {									
				User tempUser = UserInfo.getInstance().getUser();
				if(tempUser!=null){
					tempMessage.setSenderid(tempUser.getUserId());
				}
				tempMessage.setRecieverid(toUid);
				tempMessage.setType(type);
				tempMessage.setContent(content);
				// Send time in whole seconds as text; 12,345 ms becomes "12".
				tempMessage.setSendtime(String.valueOf(System.currentTimeMillis()/1000L));
				sendMessage(true);
			}
		}
	}
	
	/*
	 * 添加产品邀请 消息
	 */
	private void addMessage(String type, Vector<Accessory> accessories){
		// Product-invite variant: same staging as the text version, but with accessories instead
		// of content. Used by init, both friend replies and onActivityResult.
		tempMessage = new Message();
		tempMessage.setIsSendByMyslef(true);
		String toUid = mUser.getUserId();
		if (!TextUtils.isEmpty(toUid)) {									
			User tempUser = UserInfo.getInstance().getUser();
			if(tempUser!=null){
				tempMessage.setSenderid(tempUser.getUserId());
			}
			tempMessage.setRecieverid(toUid);
			tempMessage.setType(type);
			tempMessage.setAccessories(accessories);
			tempMessage.setSendtime(String.valueOf(System.currentTimeMillis()/1000L));
			sendMessage(true);
		}
	}

	/*
	 * 发送消息
	 */
	private void sendMessage(boolean useTask){
		if(tempMessage != null){
			// The message goes to the server and is shown locally at once, without waiting for a
			// reply.
			ClientMessageDataHandler.getInstance().publishTask(this, tempMessage);
			mMessages.add(tempMessage);
			mAdapter.setData(mMessages);
			mAdapter.notifyDataSetChanged();
			// Scroll toward the newly appended message.
			mListView.setSelection(mMessages.size() - 1);
			// Cleared so a repeated call does not send the same message twice.
			tempMessage = null;
		}
	}
	
	private void startRecord() {
		// The returned path is kept for stopRecord.
		AudioFileName = AudioUtil.getInstance().startRecord();
	}

	private void stopRecord() {
		AudioUtil.getInstance().stopRecord();
		// A null path, when no recording was started, sends nothing; otherwise the path goes out
		// as a type "2" message.
		if(AudioFileName!=null){
			addMessage("2", AudioFileName);
		}
	}

	private void playAudio(String name){
		// Played when a voice bubble is tapped.
		AudioUtil.getInstance().playAudio(name);
	}
    
    /**
     * With useTask false (the invite button), it first registers the SMS observer for the friend's
     * number and then publishes the invitation. With useTask true (onResume, after a send was
     * seen), it publishes without a listener and without touching the observer.
     */
    private void sendInvitedSMS(boolean useTask, String invitedFriend){
    	InvitedDataHandler invitedHandler = InvitedDataHandler.getInstance();
		if(useTask){
			invitedHandler.publishTask(null, invitedFriend);
		}else{
			updateContenObserver(true, invitedFriend);
			invitedHandler.publishTask(invitedFriend);
		}
    }
    
    /*
     * 注册监听短信发送状态
     */
    private void updateContenObserver(boolean needRegister, String listenAddr){
    	// Registering creates the observer once, points it at the address and listens on the SMS
    	// provider including its descendant URIs. Unregistering also nulls it, so onResume ignores
    	// it afterwards.
    	if(needRegister){
    		if(smsSendState == null){
    			smsSendState = new SMSContentObserver(this, mHandler);
    		}
    		if(smsSendState != null){
    			smsSendState.setListeneAddress(listenAddr);
    			getContentResolver().registerContentObserver(smsUri, true, smsSendState);
    		}
    	}else{
    		if(smsSendState != null){
        		getContentResolver().unregisterContentObserver(smsSendState);
        		smsSendState = null;
        	}
    	}
    }

	/*
	 * 单击事件监听回调
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case C.TALK_BTN_TEXT:
			changeControlStateTo(STATE_TEXT);
			break;
		case C.TALK_BTN_EXPRESSION:
			changeControlStateTo(STATE_EXPRESSION);
			break;
		case C.TALK_BTN_TALK:
			changeControlStateTo(STATE_TALK);
			break;
		case C.TALK_BTN_SEND:
			// A null result means the input was empty, and the user has already been told.
			String msgContent = getEditContent();
			if(msgContent != null) {
				addMessage("1", msgContent);
			}
			break;
		case R.id.top_back_btn:
			closeSoftKeyboard();
			// Back finishes the page PageManager reports as current, after hiding the keyboard.
			Page page = PageManager.getInstance().getCurPage();
			if (page != null) {
				page.finish();
			}
			break;
		case C.TALK_EXPRESSION_ICON:
			// The tag of a panel icon is the expression text it stands for.
			String tag = (String)v.getTag();
			updateEditExpression(tag);
			break;
		case C.TALK_MESSAGE:
			// The bubble's content is the audio file name. The highlight moves from the previously
			// played bubble to this one.
			MessageItemPanel panel = (MessageItemPanel)v;
			String fileName = panel.getContent();
			playAudio(fileName);
			if(mCurSelectedMsg != null){
				mCurSelectedMsg.setAudioSelected(false);
			}
			panel.setAudioSelected(true);
			mCurSelectedMsg = panel;
			break;
		case C.MESSAGE_ICON:
			Object obj = v.getTag();
			// The tag is a Boolean marking the user's own avatar; only the friend's avatar opens a
			// profile.
			boolean isMy = (Boolean)obj;
			if(!isMy){
				PageManager.getInstance().showUserCenter(mUser);
			}
			break;
		case C.ITEM_ICON:
			String productId = (String)v.getTag();
			PageManager.getInstance().showProduct(productId);
			break;
		case C.TALK_RESENT:
			MessageItemPanel resentPanel = (MessageItemPanel)v;
			Object resendTag = resentPanel.getTag();
			if(resendTag != null && resendTag instanceof Message){
			}
			mListView.invalidateViews();
			break;
		case C.TALK_BTN_INVITE:
			// Invites the number the page was opened with; the overlay buttons lead here.
			sendInvitedSMS(false, mTelephone);
			break;
		case C.TALK_CHOOSE:
			// Needs a signed-in user, whose liked products are listed. The chosen position comes
			// back through onActivityResult.
			if(UserInfo.getInstance().getUser()!=null){
				Intent intent = new Intent(this, ProductListPage.class);
				intent.putExtra("title", "我的喜欢");
				intent.putExtra("show_hot_new", "0");
				intent.putExtra("mylike", "我的喜欢");
				intent.putExtra("friend_like", UserInfo.getInstance().getUser().getUserId());
				intent.putExtra("from_talk_page", "true");
				startActivityForResult(intent, TALK_REQUEST_CODE);
			}
			break;
		case C.POP_WINDOW_CLOSE:
			// The overlay's close button leaves the chat entirely.
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 长按语音事件监听
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true on the press-to-talk button consumes the down event, so the matching up
		// event still arrives. Recording starts and stops only when the voice animation view
		// exists.
		boolean result = true;
		int id = v.getId();
		if(id==C.TALK_BTN_PRESS){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.talk_btn_press_act);
				if(mVoicAnim != null){
					mVoicAnim.setVisibility(View.VISIBLE);
					startRecord();
				}
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.talk_btn_press_def);
				if(mVoicAnim != null){
					mVoicAnim.setVisibility(View.INVISIBLE);
					stopRecord();
				}
			}
		}else {
			result = super.onTouch(v, event);
		}
		return result;
	}
	
	/*
	 * 物理按键监听事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// In expression mode, Back returns to voice mode instead of leaving the page.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(mState == STATE_EXPRESSION){
				changeControlStateTo(STATE_TALK);
				break;
			}else{
				result =  super.onKeyUp(keyCode, event);
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Volume keys change the media stream and show the system volume UI, once per key
			// release.
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if(audioManager != null){
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, keyCode==KeyEvent.KEYCODE_VOLUME_UP?AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			}
			break;
		default:
			result =  super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽音量控制键
		boolean result = true;
		// Volume key presses are consumed here, so the default volume handling does not also run;
		// onKeyUp does the change.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/** 
	 * @see com.brivarel.application.page.Page#handleMessage(android.os.Message)
	 */
	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Runs the work that loadData and addEditText post. Codes not handled here go to the
		// superclass.
		if (msg == null) {
			return false;
		}
		boolean result = true;
		switch (msg.what) {
		case ADD_MESSAGE:
			try{
				// The server sends newest first, so each batch is reversed and appended to the
				// end. Any exception, such as an unexpected obj type, drops the batch silently.
				Messages messages = (Messages)msg.obj;
				if(messages!=null){
					mMessages.addAll(reverseMessages(messages.getMessages()));
					if(mLastMsgId==null)
						mLastMsgId = messages.getLastmsgid();
					mAdapter.setData(mMessages);
					mAdapter.notifyDataSetChanged();
				}
				if(messages!=null&&messages.getMessages()!=null&&messages.getMessages().size()>0)
					mListView.setSelection(mMessages.size()-1);				
			}catch (Exception e) {
				
			}
			break;
		case UPDATE_MESSAGE:
			Object obj = msg.obj;
			// A history reply always restores the load-more button and closes a pending progress
			// dialog.
			mLoadingBtn.setVisibility(View.VISIBLE);
			mLoadingProgress.setVisibility(View.INVISIBLE);
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			if(obj instanceof Vector<?>){
				@SuppressWarnings("unchecked")
				Vector<Message> messages = (Vector<Message>)msg.obj;
				if(messages.size()!=0){
					// Older messages go in front, in order. Example: a batch [c, b, a] becomes [a,
					// b, c] and is inserted at 0, 1, 2 ahead of the existing messages.
					Vector<Message> tmpmsgs = reverseMessages(messages);
					for(int i=0;i<tmpmsgs.size();i++){
						mMessages.insertElementAt(tmpmsgs.elementAt(i), i);
					}
					mAdapter.setData(mMessages);
					mAdapter.notifyDataSetChanged();
					// Only a non-empty page advances mPageNo, which lets requestMessages send the
					// next page.
					mPageNo++;
				}else{
					showToast("没有更多历史消息");
				}
			}else if(obj instanceof String) {
				showToast(String.valueOf(obj));
			}
			break;
		case UPDATE_IMAGE:
			try {
				// The task parameter is the Object[] { user } built by updateHeadImage; a missing
				// bitmap falls back to the default person image.
				Task task = (Task) msg.obj;
				Bitmap bmp = (Bitmap) task.getData();
				if (bmp == null) {
					bmp = BrivarelApplication.getDefaultPersonBitmap();
				}
				Object[] datas = (Object[]) task.getParameter();
				User user = (User) datas[0];
				user.setBitmap(bmp);
				// With no friend yet the image is taken as the user's own. Otherwise a friend id
				// match sets the other side's avatar, and anything else sets the own avatar.
				if (mUser == null) {
					mAdapter.setMyBitmap(bmp);
				} else if (user.getUserId().equals(mUser.getUserId())) {
					mAdapter.setYourBitmap(bmp);
				} else {
					mAdapter.setMyBitmap(bmp);
				}
			} catch (Exception e) {
			}
			// Redraws even when the update above failed.
			mAdapter.notifyDataSetChanged();
			break;
		case UPDATE_FRIEND_STATE:
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// A null result (see loadData) keeps the invite overlay.
			if(msg.obj==null) {
				changeContentStateTo(2);
			}
			if(msg.obj instanceof User) {
				// The number belongs to a user: remove the overlay, adopt the friend, load the
				// avatar and send any pending product invite.
				changeContentStateTo(1);
				mUser = (User) msg.obj;
				updateHeadImage(mUser);
				if(!TextUtils.isEmpty(mProductId)){
					Accessory accessory = new Accessory();
					accessory.setType("1");
					accessory.setContent(mProductId);
					Vector<Accessory> accessories = new Vector<Accessory>();
					accessories.add(accessory);
					addMessage("1", accessories);
				}
			}
			if(msg.obj instanceof String) {
				showToast((String) msg.obj);
				changeContentStateTo(2);
			}
			break;
		case UPDATE_USER:
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			if(msg.obj instanceof User){
				User tempUser = (User)msg.obj;
				// Own record from onCreate: store it and run the normal init; if that fails,
				// close.
				if(tempUser.getUserId().equals(UserInfo.getInstance().getUserId(this))){
					UserInfo.getInstance().setUser(this, tempUser);
					if(!init()){
						finish();
					}
				}else{
					// Friend record from init: remove the overlay, adopt the friend, load the
					// avatar and messages, and send any pending product invite.
					changeContentStateTo(1);
					mUser = (User) msg.obj;
					updateHeadImage(mUser);
					ClientMessageDataHandler.getInstance().publishTask(this, mUser.getUserId());
					if(!TextUtils.isEmpty(mProductId)){
						Accessory accessory = new Accessory();
						accessory.setType("1");
						accessory.setContent(mProductId);
						Vector<Accessory> accessories = new Vector<Accessory>();
						accessories.add(accessory);
						addMessage("1", accessories);
					}
				}
			}
			break;
		case UPDATE_FAIL:
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			showToast("网络异常，请检查您的网络设置!");	
			mLoadingBtn.setVisibility(View.VISIBLE);
			mLoadingProgress.setVisibility(View.INVISIBLE);
			// Allows the same history page to be requested again.
			mLastPageNo = -1;
			break;
		case REQUESTFOCUS:
			// Skipped if the field has since been replaced or hidden by a mode change.
			if(mEditText != null && mEditText.getVisibility() == View.VISIBLE){
				mEditText.requestFocus();
				openSoftKeyboard();
			}
			break;
		default:
			result = false;
			break;
		}
		if (!result) {
			result = super.handleMessage(msg);
		}
		return result;
	}
	
	/**
	 * 服务器获取到的消息与正常情况下的时间顺序是相反的
	 * @param sMessage
	 * @return
	 */
	private Vector<Message> reverseMessages(Vector<Message> sMessage) {
		// Returns a new vector and leaves the source unchanged; null or empty input gives an empty
		// vector.
		Vector<Message> dMessages = new Vector<Message>();
		if(sMessage == null || sMessage.size()==0) {
			return dMessages;
		} 
		for(int i=sMessage.size()-1;i>=0;i--) {
			dMessages.add(sMessage.elementAt(i));
		}
		return dMessages;
	}


	/**
	 * 关闭输入法面板
	 */
	public void closeSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing before text mode has built the edit field.
		if (mEditText != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	/**
	 * 打开输入法面板
	 */
	public void openSoftKeyboard() {
		// Posted so it runs after the current work on the handler. toggleSoftInput flips the
		// keyboard, so it hides a keyboard that is already open.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, 
						InputMethodManager.HIDE_NOT_ALWAYS);
			}});
	}

	/*
	 * 处理加载实体对象结果回调
	 */
	@Override
	public void loadData(Object dataHandler, Object data) {
		// The handler is identified by comparing it with each singleton instance; the result
		// becomes a what-code for handleMessage.
		if (dataHandler != null && data != null) {
			if (dataHandler == ClientMessageDataHandler.getInstance()) {
				if(data!=null){
					postMessage(ADD_MESSAGE, data);
				}
			}else if (dataHandler == ImageDataHandler.getInstance()) {
				postMessage(UPDATE_IMAGE, data);
			}else if (dataHandler == GetClientHistoryDataHandler.getInstance()) {
				postMessage(UPDATE_MESSAGE, data);
			}else if (dataHandler == AddFollowByMobileDataHandler.getInstance()) {
				postMessage(UPDATE_FRIEND_STATE, data);
			}else if (dataHandler == GetUserInfoDataHandler.getInstance()) {
				postMessage(UPDATE_USER, data);
			}else if (dataHandler == AudioDataHandler.getInstance()) {
				// the voice file is saved: redraw, so its bubble plays the local file
				mHandler.post(new Runnable() {
					public void run() {
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}else{
			// A missing result from the phone lookup means no matching user, which keeps the
			// invite overlay. Any other missing result is reported as a network failure.
			if(dataHandler == AddFollowByMobileDataHandler.getInstance()){
				postMessage(UPDATE_FRIEND_STATE, null);
			}else{
				postMessage(UPDATE_FAIL);
			}
		}
	}

	@Override
	public void doTimeout(Timer timer) {
		// Each tick of this page's own timer polls for recent messages, which arrive as
		// ADD_MESSAGE.
		if(timer == mTimer){
			if(mUser != null){
				ClientMessageDataHandler.getInstance().publishTask(this, mUser.getUserId());
			}
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// On return from the SMS app, an observed send switches the overlay to invited and reports
		// the invitation. The observer is unregistered whether or not a send was seen.
		boolean friendInvited = smsSendState == null? false : smsSendState.isSend();
		String smsAddr = null;
		if(smsSendState != null){
			if(friendInvited){
				mDefaultBindState = 3;
				smsAddr = smsSendState.getListeneAddress();
				sendInvitedSMS(true, smsAddr);
			}
			updateContenObserver(false, smsAddr);
		}
		
		// onPause nulls the timer, so a resume after a pause builds a new one; an existing timer
		// that is not running is started.
		if(mTimer == null) 
			mTimer = new Timer(mPeriod, -1, this, this);
		else if(!mTimer.isStarted())
			mTimer.start();
		// Rebuilds the overlay to match the current bind state on every resume.
		changeContentStateTo(mDefaultBindState);
	}
	
	@Override
	protected void onPause(){
		// Stop and drop the timer so no poll runs while the page is hidden.
		if(mTimer != null){
			mTimer.stop();
			mTimer = null;
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Runs over every message, received ones included; only send state 1 is changed.
		if(mMessages != null){
			for(Message msg : mMessages){
				// 发送中的消息标记为发送失败
				if(msg.getSendState() == 1){
					msg.setSendState(2);
				}
			}
		}
		super.onStop();
	}
	
	/**
	 * -1 empties the overlay, 1 removes it, 3 shows the invited card, and 2 or any other value
	 * shows the not-registered card. Example: after a phone-only start, 2 shows the invite card
	 * until the lookup returns a User.
	 */
	private void changeContentStateTo(int needChange){
		switch (needChange) {
		case -1:
			if(mAlertContianer!=null){
				mAlertContianer.removeAllViews();
			}
			break;
		case 1:
			addRegistered();
			break;
		case 3:
			addNoRegistered(true);
			break;
		case 2:
		default:
			addNoRegistered(false);
			break;
		}
	}
	
	/*
	 * 添加alert提示组件
	 */
	private void addNoRegistered(boolean invited){
		// The first call builds the dimmed full-screen container on main_layout; later calls empty
		// it and rebuild only the card.
		FrameLayout.LayoutParams frameParam = null;
		if(mAlertContianer != null){
			mAlertContianer.removeAllViews();
		}else{
			frameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			frameParam.gravity = Gravity.LEFT;
			mAlertContianer = new FrameLayout(this);
			mAlertContianer.setLayoutParams(frameParam);
			mAlertContianer.setBackgroundColor(0x88000000);
			// Makes the dimmed area catch taps so they do not reach the chat beneath; its id
			// matches no onClick case.
			mAlertContianer.setOnClickListener(this);
			main_layout.addView(mAlertContianer);
		}
		// Card 296 by 185 scaled units, centred, with a close button at top right that finishes
		// the page.
		frameParam = new FrameLayout.LayoutParams(Settings.getSize(296), Settings.getSize(185));
		frameParam.gravity = Gravity.CENTER;
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(frameParam);
		frameLayout.setBackgroundResource(R.drawable.talk_alert_bg);
		mAlertContianer.addView(frameLayout);
		frameParam = new FrameLayout.LayoutParams(Settings.getSize(30), Settings.getSize(30));
		frameParam.gravity = Gravity.RIGHT|Gravity.TOP;
		LinearLayout closeBtn = new LinearLayout(this);
		closeBtn.setLayoutParams(frameParam);
		closeBtn.setBackgroundResource(R.drawable.round_close_btn);
		closeBtn.setId(C.POP_WINDOW_CLOSE);
		closeBtn.setOnClickListener(this);
		frameLayout.addView(closeBtn);
		
		FrameLayout.LayoutParams realParam = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LinearLayout realLayout = new LinearLayout(this);
		realLayout.setLayoutParams(realParam);
		realLayout.setOrientation(LinearLayout.VERTICAL);
		frameLayout.addView(realLayout);
		if(invited){
			addInvited(realLayout);
		}else{
			addNoRegistered(realLayout);
		}
	}
	
	/**
	 * Not-registered card body: the TEXT_UNBIND message and an invite button handled by the
	 * TALK_BTN_INVITE case.
	 */
	private void addNoRegistered(ViewGroup root){
		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParam.gravity = Gravity.CENTER_HORIZONTAL;
		tvParam.topMargin = Settings.getSize(60);
		TextView middleTxt = new TextView(this);
		middleTxt.setLayoutParams(tvParam);
		middleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		middleTxt.setTextColor(0xffff5252);
		middleTxt.setSingleLine(false);
		middleTxt.setText(TEXT_UNBIND);
		root.addView(middleTxt);
		
		LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
				Settings.getSize(201), Settings.getSize(44));
		btnParam.gravity = Gravity.CENTER_HORIZONTAL;
		btnParam.topMargin = Settings.getSize(13);
		LinearLayout bottomBtn = new LinearLayout(this);
		bottomBtn.setLayoutParams(btnParam);
		bottomBtn.setBackgroundResource(R.drawable.talk_friend_invit);
		bottomBtn.setId(C.TALK_BTN_INVITE);
		bottomBtn.setOnClickListener(this);
		root.addView(bottomBtn);
	}
	
	/**
	 * Invited card body: the same invite button under TEXT_INVITED, so the invitation can be sent
	 * again.
	 */
	private void addInvited(ViewGroup root){
		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParam.gravity = Gravity.CENTER_HORIZONTAL;
		tvParam.topMargin = Settings.getSize(47);
		LinearLayout verticalLayout = new LinearLayout(this);
		verticalLayout.setLayoutParams(tvParam);
		verticalLayout.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams middleParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		middleParam.gravity = Gravity.LEFT;
		middleParam.bottomMargin = Settings.getSize(10);
		TextView middleTxt = new TextView(this);
		middleTxt.setLayoutParams(middleParam);
		middleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		middleTxt.setTextColor(0xffff5252);
		middleTxt.setSingleLine(false);
		middleTxt.setText(TEXT_INVITED);
		verticalLayout.addView(middleTxt);
		root.addView(verticalLayout);
		
		LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
				Settings.getSize(201), Settings.getSize(44));
		btnParam.gravity = Gravity.CENTER_HORIZONTAL;
		btnParam.topMargin = Settings.getSize(10);
		LinearLayout bottomBtn = new LinearLayout(this);
		bottomBtn.setLayoutParams(btnParam);
		bottomBtn.setBackgroundResource(R.drawable.talk_friend_invit);
		bottomBtn.setId(C.TALK_BTN_INVITE);
		bottomBtn.setOnClickListener(this);
		root.addView(bottomBtn);
	}
	
	/**
	 * Takes the overlay off the screen; the container object is kept.
	 */
	private void addRegistered(){
		if(mAlertContianer != null){
			main_layout.removeView(mAlertContianer);
		}
	}
	
	/**
	 * 获取编辑内容
	 * @return
	 */
	private String getEditContent(){
		// Reads and clears the input of the current mode; voice mode yields nothing. An exception,
		// such as a field not yet built, is logged and treated as empty.
		String content = null;
		try{
			if (mState == STATE_TEXT){
				content = mEditText.getText().toString();
				mEditText.setText("");
			}else if(mState == STATE_EXPRESSION){
				content = (String)mTempExpression.getTag();
				mTempExpression.setImageResource(0);
				mTempExpression.setTag(null);
			}
		}catch (Exception e) {
			if(L.DEBUG)L.d(TAG, "can not get the edited message");
		}
		// Empty input shows a prompt and returns null; non-empty input also hides the keyboard.
		if(content != null&&content.length()>0){
			closeSoftKeyboard();
		}else{
			MToastDialog.showMsg(this, "请输入信息内容");
			content = null;
		}
		return content;
	}
	
	/** 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on. The position indexes the concatenation of every stored
		// product page, in page order. Example: pages of 20 and 20 products with position 25 give
		// the sixth product of the second page.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			int position = data.getExtras().getInt("productPosition");
			Vector<Product> mProducts = new Vector<Product>();
			Vector<PageInfo> infos = DataManager.getInstance().getWaterProducts();
			int size = infos.size();
			for (int i = 0; i < size; i++) {
				Vector<Product> products = infos.elementAt(i).getProducts();
				mProducts.addAll(products);
			}
			
			Product product = mProducts.elementAt(position);
			Accessory accessory = new Accessory();
			accessory.setType("1");
			accessory.setContent(product.getProductId());
			Vector<Accessory> accessories = new Vector<Accessory>();
			accessories.add(accessory);
			// The chosen product is sent as a type "1" product invite.
			addMessage("1",accessories);
			break;

		default:
			break;
		}
	}
	
	/*
	 * 更新头像
	 */
	private void updateHeadImage(User user){
		// Only requested while someone is signed in. The user is passed as the task parameter so
		// UPDATE_IMAGE knows whose avatar arrived.
		if (user != null) {
			User my = UserInfo.getInstance().getUser();
			if (my != null) {
				Object[] param = new Object[] { user };
				ImageDataHandler.getInstance().publishTask(this, user.getUrl(), param);
				// The title is set only when the user is not the signed-in user, to the friend's
				// nickname.
				if(!user.getUserId().equals(my.getUserId())){
					mTitleView.setText(mUser.getNickName());
				}
			}
		}
	}
}
