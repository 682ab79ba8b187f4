/*
 * Builds one chat row: an avatar, a time label and a bubble that shows text, an expression icon, a
 * voice icon or a product card; rows for the user's own messages also get a send-state slot with a
 * spinner. The constructor lays the views out once for one sender side, and either update overload
 * then rebinds the row to a message, so a panel can be reused for many messages. Product details
 * not cached on the message are requested from ProductDataHandler; its callback, loadData, posts
 * to mHandler, which fills the card only if the reply still belongs to the bound message. Bubble
 * clicks go to the listener kept by update, with this panel as the view, and the panel's id and
 * tag tell that listener what kind of row was clicked.
 */
package com.brivarel.engine.render.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivarel.data.AudioDataHandler;
import com.brivarel.data.ImageDataHandler;
import com.brivarel.data.ProductDataHandler;
import com.brivarel.data.messages.Accessory;
import com.brivarel.data.products.Product;
import com.brivarel.data.user.User;
import com.brivarel.engine.base.IDataHandler;
import com.brivarel.engine.base.Task;
import com.brivarel.engine.render.widget.ProductImage;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.CalenderUtil;
import com.brivarel.util.C;

import java.util.Vector;

public class MessageItemPanel extends LinearLayout implements View.OnClickListener, IDataHandler{
	/**
	 * Same values as the MATCH_PARENT (-1) and WRAP_CONTENT (-2) constants of
	 * ViewGroup.LayoutParams.
	 */
	private static final int FILL_PARENT = -1;
	private static final int WRAP_CONTENT = -2;

	private static final int UPDATE_PRODUCT = 1;//更新商品消息

	private Context mContext;

	private ImageView mFaceIcon;

	/**
	 * Only created for own-message panels, so it stays null on the other side, which is why update
	 * null-checks it.
	 */
	private LinearLayout mStateIcon;

	private ProgressBar mProgress;//发送状态

	private TextView mTime;

	private LinearLayout mContent;

	private TextView mContentText;

	private ImageView mContentIcon;

	private LinearLayout mMessageProductContainer;
	private TextView mProductName;
	private TextView mProductPrice;
	private ProductImage mProductImg;

	/**
	 * Set by each update; while true, the product card keeps its thumbnail and downloadRealBitmap
	 * is not called.
	 */
	private boolean mIsBusy;
	/**
	 * Only the voice and product branches of update set this, so bubble clicks on text or
	 * expression rows do nothing.
	 */
	private OnClickListener mOnclickListener;
	/**
	 * The message currently bound; mHandler compares it with the request parameter to drop replies
	 * meant for an earlier binding.
	 */
	private com.brivarel.data.messages.Message message;
	/**
	 * Only stored and returned; nothing in this class reads it for display.
	 */
	private boolean mSelected;
	private boolean isProduct=false;//是否是商品消息

	/**
	 * A Handler built without a looper uses the looper of the thread that created the panel, so
	 * the card's views are changed there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case UPDATE_PRODUCT:
				// obj is the Task that loadData received, and its data is the loaded Product.
				Task task=(Task)msg.obj;
				Product product = (Product) task.getData();
				// The product is stored on the bound message only after the check below has
				// compared it with the message that made the request.
				Object[] params=null;
				// The parameter is the Object[] passed to publishTask, whose first element is the
				// requesting message. Example: a request made for message A while the panel is now
				// bound to B gives params[0]==A, not B, so the reply is dropped.
				if(task.getParameter()!=null&&task.getParameter() instanceof Object[]){
					params=(Object[]) task.getParameter();
				}else{
					params=null;
				}
				if(params!=null&&params[0]!=message){
					break;
				}
				if(message!=null){
					message.setProduct(product);
				}
				mProductName.setText(product.getProductName());
				mProductPrice.setText("￥"+product.getProductPrice());
				Object[] param = new Object[] { product };
				mProductImg.updateViewData(param, product.getSmallthumbnail());
				if (!mIsBusy)
					mProductImg.downloadRealBitmap();
				break;
			}
		}
	};
	
	/**
	 * The side is fixed for the panel's life. update only swaps backgrounds and does not redo this
	 * order or gravity, so a panel should be bound only to messages from the side it was built
	 * for.
	 */
	public MessageItemPanel(Context context, boolean isSendByMyself) {
		super(context);

		mContext = context;

		isProduct=false;
		
		init(isSendByMyself);
	}

	/**
	 * Own rows place the state slot, the right region and the avatar in that order, aligned right;
	 * other rows place the avatar, then the right region. The right region stacks the time above
	 * the bubble. The bubble holds the text, the icon and the product card, all starting GONE.
	 */
	private void init(boolean isSendByMySelf) {
		setOrientation(LinearLayout.VERTICAL);

		LayoutParams params = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

		if (isSendByMySelf) {
			params.gravity = Gravity.RIGHT;
		}

		LinearLayout container = new LinearLayout(mContext);
		container.setLayoutParams(params);

		LayoutParams iconParams = new LayoutParams(Settings.getSize(50),
				Settings.getSize(50));
		if (isSendByMySelf) {
			iconParams.gravity = Gravity.TOP | Gravity.RIGHT;
		}

		int iconWidth = Settings.getSize(14);
		iconParams.rightMargin = iconWidth;
		iconParams.leftMargin = iconWidth;
		iconParams.topMargin = iconWidth;

		mFaceIcon = new ImageView(mContext);
		mFaceIcon.setId(C.MESSAGE_ICON);
		mFaceIcon.setLayoutParams(iconParams);

		LayoutParams rightParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

		if (isSendByMySelf) {
			rightParams.gravity = Gravity.RIGHT;
			rightParams.leftMargin = Settings.getSize(2);
		} else {
			rightParams.rightMargin = Settings.getSize(38);
		}
		
		// Weight 1 lets the right region take the container's remaining width.
		rightParams.weight = 1;

		LinearLayout rightRegion = new LinearLayout(mContext);
		rightRegion.setOrientation(LinearLayout.VERTICAL);
		rightRegion.setLayoutParams(rightParams);
		
		LayoutParams timeParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		// The time sits on the side away from the avatar.
		if (isSendByMySelf) {
			timeParams.gravity = Gravity.LEFT;
		} else {
			timeParams.gravity = Gravity.RIGHT;
		}

		mTime = new TextView(mContext);
		mTime.setId(C.MESSAGE_TIME);
		mTime.setLayoutParams(timeParams);
		mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		rightRegion.addView(mTime);
		
		LayoutParams msgParams = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		msgParams.gravity = Gravity.CENTER;

		mContent = new LinearLayout(mContext);
		mContent.setLayoutParams(msgParams);
		mContent.setId(C.MESSAGE_CONTENT);
		mSelected = false;
		if (isSendByMySelf) {
			mContent.setBackgroundResource(R.drawable.talk_me_bg);
		} else {
			mContent.setBackgroundResource(R.drawable.talk_you_bg);
		}

		mContentText = new TextView(mContext);
		mContentText.setLayoutParams(msgParams);
		mContentText.setTextColor(0xff3c3c3c);
		mContent.addView(mContentText);
		mContentText.setVisibility(View.GONE);

		LayoutParams exParams = new LayoutParams(
				Settings.getSize(32), Settings.getSize(32));
		exParams.gravity = Gravity.CENTER;

		mContentIcon = new ImageView(mContext);
		mContentIcon.setLayoutParams(exParams);
		mContent.addView(mContentIcon);
		mContentIcon.setVisibility(View.GONE);

		// Inflated with a null parent, so the layout root's XML layout params are ignored; addView
		// gives the card mContent's default params.
		mMessageProductContainer=(LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.message_product, null);
		mProductName =(TextView) mMessageProductContainer.findViewById(R.id.message_product_name);
		mProductImg=(ProductImage) mMessageProductContainer.findViewById(R.id.message_product_img);
		mProductPrice=(TextView) mMessageProductContainer.findViewById(R.id.message_product_price);
		mContent.addView(mMessageProductContainer);
		mMessageProductContainer.setVisibility(View.GONE);

		rightRegion.addView(mContent);
		
		// Only own rows get the status slot, so mStateIcon and mProgress stay null for the other
		// side.
		if (isSendByMySelf) {
			LayoutParams stateIconParams = new LayoutParams(
					Settings.getSize(22), Settings.getSize(22));
			stateIconParams.gravity = Gravity.TOP | Gravity.RIGHT;
			stateIconParams.topMargin = Settings.getSize(20);
			stateIconParams.leftMargin = Settings.getSize(10);
	
			mStateIcon = new LinearLayout(mContext);
			mStateIcon.setLayoutParams(stateIconParams);
	
			LayoutParams progressParams = new LayoutParams(FILL_PARENT,
					FILL_PARENT);
	
			int margin = Settings.getSize(4);
			progressParams.setMargins(margin, margin, margin, margin);
	
			// The spinner fills the 22-unit slot minus a 4-unit margin per side. The failure
			// marker is drawn as the slot's background instead.
			mProgress = new ProgressBar(mContext);
			mProgress.setLayoutParams(progressParams);
			mStateIcon.addView(mProgress);
			mProgress.setVisibility(View.INVISIBLE);
		}
		if (isSendByMySelf) {
			container.addView(mStateIcon);
			container.addView(rightRegion);
			container.addView(mFaceIcon);
		} else {
			container.addView(mFaceIcon);
			container.addView(rightRegion);
		}

		addView(container);
	}

	public void setContent(String conent) {
		if (mContentText != null)
			mContentText.setText(conent);
	}

	public void setTime(String time) {
		if (mTime != null) {
			mTime.setText(CalenderUtil.getSendTime(time));
		}
	}

	public void setIcon(Bitmap bitmap) {
		if (mFaceIcon != null) {
			mFaceIcon.setImageBitmap(bitmap);
		}
	}

	/**
	 * setContent runs on every update, so this returns the message text even when the bubble shows
	 * an icon or a card.
	 */
	public String getContent() {
		return mContentText != null ? mContentText.getText().toString() : null;
	}

	public void setAudioSelected(boolean selected) {
		mSelected = selected;
	}

	public boolean getAudioSelected() {
		return mSelected;
	}

	//更新消息
	public void update(com.brivarel.data.messages.Message msg, OnClickListener onClickListener, Bitmap myFaceIconRes, Bitmap yourFaceIconRes, boolean isBusy) {
		// Per-binding state is reset first because the panel is reused; only the voice and product
		// branches set the listener and product flag again.
		mOnclickListener=null;
		
		isProduct=false;
		
		mIsBusy = isBusy;
		// Stored before any product request, so the reply check compares against this binding.
		message =msg;
		
		boolean sendByMyself = msg.isSendByMyself();
		
		String content = msg.getContent();
		Vector<Accessory> accessories = msg.getAccessories();
		
		setTime(msg.getSendtime());
		setIcon(sendByMyself ? myFaceIconRes : yourFaceIconRes);
		setContent(content);

		mFaceIcon.setOnClickListener(onClickListener);
		// The Boolean side tag lets the shared avatar listener tell whose avatar was tapped.
		mFaceIcon.setTag(sendByMyself);

		mContent.setOnClickListener(this);
		// Reset on each binding because the product branch replaces it with the product
		// backgrounds.
		if (msg.isSendByMyself()) {
			mContent.setBackgroundResource(R.drawable.talk_me_bg);
		} else {
			mContent.setBackgroundResource(R.drawable.talk_you_bg);
		}
		
		int msgState = msg.getSendState();
		if (msgState == 0) {// 发送状态：0已发送，1发送中，其他为发送失败
			if (mStateIcon != null)
				mStateIcon.setBackgroundDrawable(null);
			if (mProgress != null)
				mProgress.setVisibility(View.INVISIBLE);
		} else if (msgState == 1) {
			if (mStateIcon != null)
				mStateIcon.setBackgroundDrawable(null);
			if (mProgress != null) {
				mProgress.setVisibility(View.VISIBLE);
			}
		} else {
			if (mStateIcon != null)
				mStateIcon
						.setBackgroundResource(R.drawable.talk_msg_failed);
			if (mProgress != null)
				mProgress.setVisibility(View.INVISIBLE);
		}

		// The id tells the click listener what to do. State 0 gives C.TALK_MESSAGE. State 1 gives
		// -1, which equals View.NO_ID, so a row that is still sending has no id. Any other state,
		// for example 3, stores the message as the tag and uses C.TALK_RESENT.
		if (msg.getType().equals("2")) {// 语音消息
			AudioDataHandler.getInstance().publishTask(mContext, msg);

			mContentText.setVisibility(View.GONE);
			mMessageProductContainer.setVisibility(View.GONE);
			mContentIcon.setVisibility(View.VISIBLE);
			mContentIcon
					.setImageResource(sendByMyself ? R.drawable.talk_voice_me
							: R.drawable.talk_voice_you);

			if (msgState == 0) {
				setId(C.TALK_MESSAGE);
			} else if (msgState == 1) {
				setId(FILL_PARENT);
			} else {
				setTag(msg);
				setId(C.TALK_RESENT);
			}
			mOnclickListener=onClickListener;
		} else if (content == null && (accessories == null || (accessories != null && accessories.size() == 0))) {

		} else {
			// Only reached when content is non-null or accessories exist. When there is no content
			// and no accessories, the views keep the visibility left by the previous binding.
			if (TextUtils.isEmpty(content)) {
				if(accessories != null && accessories.size() != 0){
					// The first accessory's content is the product key used for both the request
					// and the tag.
					Accessory accessory =accessories.elementAt(0);
					if (accessory != null) {
						if(!TextUtils.isEmpty(accessory.getContent())){
							// A product already cached on the message is shown at once. Otherwise
							// placeholders are shown and the message goes along as the parameter
							// so mHandler can match the reply.
							if(msg.getProduct()!=null){
								Product product=msg.getProduct();
								mProductName.setText(product.getProductName());
								mProductPrice.setText("￥"+product.getProductPrice());
								Object[] param = new Object[] { product };
								mProductImg.updateViewData(param, product.getSmallthumbnail());
								if (!mIsBusy)
									mProductImg.downloadRealBitmap();
							}else{
								mProductName.setText("");
								mProductPrice.setText("￥");
								mProductImg.setImageBitmap(BrivarelApplication.getDefaultBitmap());
								Object[] param = new Object[] { message };
								ProductDataHandler.getInstance().publishTask(this, accessory.getContent(),param);
							}
							setTag(accessory.getContent());
							setId(C.ITEM_ICON);
							mOnclickListener=onClickListener;
							isProduct=true;
						}
						// The card and product backgrounds are applied whenever the first
						// accessory exists, even with empty content. In that case no request is
						// made and no listener is set.
						mMessageProductContainer.setVisibility(View.VISIBLE);
						mContentText.setVisibility(View.GONE);
						mContentIcon.setVisibility(View.GONE);
						if (msg.isSendByMyself()) {
							mContent.setBackgroundResource(R.drawable.talk_product_me);
						} else {
							mContent.setBackgroundResource(R.drawable.talk_product_you);
						}
					}
				}
			} else {
				if (content.startsWith("/")) {
					// Trimmed content is looked up in the expression table, and -1 means no match,
					// so "/xyz" with no entry falls through to plain text.
					int iconIndex = ExpressionScrollPanel.isExpression(msg
							.getContent().trim());
					if (iconIndex != -1) {
						mContentText.setVisibility(View.GONE);
						mContentIcon.setVisibility(View.VISIBLE);
						mMessageProductContainer.setVisibility(View.GONE);

						mContentIcon.setImageResource(ExpressionScrollPanel
								.getExIconRes(iconIndex));

						// Returns early so the plain-text visibility below does not undo the icon.
						return;
					}
				}

				mContentText.setVisibility(View.VISIBLE);
				mContentIcon.setVisibility(View.GONE);
				mMessageProductContainer.setVisibility(View.GONE);
			}
		}
	}

	//按双方用户头像更新消息
	public void update(com.brivarel.data.messages.Message msg, OnClickListener onClickListener, User mine, User friend, boolean isBusy) {
		// Same flow as the bitmap overload, except avatars come from the two users and the avatar
		// gets no click listener.
		mOnclickListener=null;
		
		isProduct=false;
		
		mIsBusy = isBusy;
		message =msg;
		
		boolean sendByMyself = msg.isSendByMyself();
		
		String content = msg.getContent();
		Vector<Accessory> accessories = msg.getAccessories();

		setTime(msg.getSendtime());
		
		Bitmap myBitmap=mine.getBitmap();
		Bitmap friendBitmap=friend.getBitmap();
		// If either bitmap is missing or recycled, both avatars are requested again with the user
		// as the parameter. The avatar is not set on this call and keeps its previous image.
		if(myBitmap==null||myBitmap.isRecycled()
				||friendBitmap==null||friendBitmap.isRecycled()){
			Object[] param1 = new Object[] { mine };
			ImageDataHandler.getInstance().publishTask(mContext, mine.getUrl(), param1);
			Object[] param2 = new Object[] { friend };
			ImageDataHandler.getInstance().publishTask(mContext, friend.getUrl(), param2);
		}else{
			setIcon(sendByMyself ? myBitmap : friendBitmap);
		}
		setContent(content);

		
		mContent.setOnClickListener(this);
		if (msg.isSendByMyself()) {
			mContent.setBackgroundResource(R.drawable.talk_me_bg);
		} else {
			mContent.setBackgroundResource(R.drawable.talk_you_bg);
		}
	
		int msgState = msg.getSendState();
		if (msgState == 0) {// 发送状态：0已发送，1发送中，其他为发送失败
			if (mStateIcon != null)
				mStateIcon.setBackgroundDrawable(null);
			if (mProgress != null)
				mProgress.setVisibility(View.INVISIBLE);
		} else if (msgState == 1) {
			if (mStateIcon != null)
				mStateIcon.setBackgroundDrawable(null);
			if (mProgress != null) {
				mProgress.setVisibility(View.VISIBLE);
			}
		} else {
			if (mStateIcon != null)
				mStateIcon
						.setBackgroundResource(R.drawable.talk_msg_failed);
			if (mProgress != null)
				mProgress.setVisibility(View.INVISIBLE);
		}
		

		if (msg.getType().equals("2")) {// 语音消息
			AudioDataHandler.getInstance().publishTask(mContext, msg);

			mContentText.setVisibility(View.GONE);
			mMessageProductContainer.setVisibility(View.GONE);
			mContentIcon.setVisibility(View.VISIBLE);
			mContentIcon
					.setImageResource(sendByMyself ? R.drawable.talk_voice_me
							: R.drawable.talk_voice_you);

			if (msgState == 0) {
				setId(C.TALK_MESSAGE);
			} else if (msgState == 1) {
				setId(FILL_PARENT);
			} else {
				setTag(msg);
				setId(C.TALK_RESENT);
			}

			mOnclickListener=onClickListener;
		} else if (content == null && (accessories == null || (accessories != null && accessories.size() == 0))) {

		} else {
			if (TextUtils.isEmpty(content)) {
				if(accessories != null && accessories.size() != 0){
					Accessory accessory =accessories.elementAt(0);
					if (accessory != null) {
						// Unlike the other overload, this one never reads a product cached on the
						// message and always sends a new request.
						if(!TextUtils.isEmpty(accessory.getContent())){
							mProductName.setText("");
							mProductPrice.setText("￥");
							mProductImg.setImageBitmap(BrivarelApplication.getDefaultBitmap());
							Object[] param = new Object[] { message };
							ProductDataHandler.getInstance().publishTask(this, accessory.getContent(),param);
							setTag(accessory.getContent());
							setId(C.ITEM_ICON);
							mOnclickListener=onClickListener;
							isProduct=true;
						}
						mMessageProductContainer.setVisibility(View.VISIBLE);
						mContentText.setVisibility(View.GONE);
						mContentIcon.setVisibility(View.GONE);
						if (msg.isSendByMyself()) {
							mContent.setBackgroundResource(R.drawable.talk_product_me);
						} else {
							mContent.setBackgroundResource(R.drawable.talk_product_you);
						}
					}
				}
			} else {

				if (content.startsWith("/")) {
					int iconIndex = ExpressionScrollPanel.isExpression(msg
							.getContent().trim());
					if (iconIndex != -1) {
						mContentText.setVisibility(View.GONE);
						mContentIcon.setVisibility(View.VISIBLE);
						mMessageProductContainer.setVisibility(View.GONE);

						mContentIcon.setImageResource(ExpressionScrollPanel
								.getExIconRes(iconIndex));

						return;
					}
				}

				mContentText.setVisibility(View.VISIBLE);
				mContentIcon.setVisibility(View.GONE);
				mMessageProductContainer.setVisibility(View.GONE);
			}
		}
	}
	
	

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(MessageItemPanel.this);
		}
	}

	@Override
	public void loadData(Object dataHandler, Object data) {
		if(dataHandler!=null&&data!=null){
			if(dataHandler==ProductDataHandler.getInstance()){
				Message msg=new Message();
				msg.what=UPDATE_PRODUCT;
				msg.obj=data;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	public ProductImage getProductImg(){
		// Null unless the current binding started or showed a product with a non-empty key.
		return isProduct?mProductImg:null;
	}
}
