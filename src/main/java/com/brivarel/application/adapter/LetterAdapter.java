/*
 * Binds private-letter conversation summaries to rows. Each MessageItem pairs a sender User with
 * its latest Message, and the row shows avatar, shortened nickname, send time, content, count and
 * a new-letter marker. Like the friend adapters, it collects each inflated HeadImage in
 * mOnRecycleImages and holds back avatar downloads while busy. Tapping an avatar opens that user's
 * center through PageManager. Drawing the last row calls scrollToEnd on PrivateLetterPage, so the
 * context must be that page.
 */
package com.brivarel.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarel.application.page.PageManager;
import com.brivarel.application.page.PrivateLetterPage;
import com.brivarel.data.messages.Message;
import com.brivarel.data.messages.MessageItem;
import com.brivarel.data.user.User;
import com.brivarel.engine.render.widget.HeadImage;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.CalenderUtil;
import com.brivarel.util.StringUtil;

import java.util.Vector;

public class LetterAdapter extends BaseAdapter{
	
	private Context mCtx;
	private Vector<MessageItem> mMessageItems;
	private boolean isBusy = false;
	protected Vector<HeadImage> mOnRecycleImages;
	
	public LetterAdapter(Context context){
		mCtx = context;
		mMessageItems = new Vector<MessageItem>();
		mOnRecycleImages = new Vector<HeadImage>();
	}
	
	public void setDatas(Vector<MessageItem> messageItems){
		mMessageItems = messageItems;
	}
	
	@Override
	public int getCount() {
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Also removes the avatar click listener, so a reused row whose new item has no user does not
	 * open the previous user's center.
	 */
	protected void resetViewHolder(ViewHolder holder){
		holder.img.setImageBitmap(BrivarelApplication.getDefaultPersonBitmap());
		holder.img.setOnClickListener(null);
		holder.letterCount.setText(null);
		holder.letterTime.setText(null);
		holder.letterName.setText(null);
		holder.letterContent.setText(null);
		holder.new_letter_img.setVisibility(View.GONE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		boolean isBusy = isBusy();
		if(null == convertView){
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.letter_item, null);
			holder = new ViewHolder();
			
			holder.img = (HeadImage)convertView.findViewById(R.id.friend_item_img);
			holder.letterName = (TextView)convertView.findViewById(R.id.letter_nickname);
			holder.letterCount = (TextView)convertView.findViewById(R.id.letter_count);
			holder.letterTime = (TextView)convertView.findViewById(R.id.letter_time);
			holder.new_letter_img = (ImageView)convertView.findViewById(R.id.new_letter_img);
			holder.letterContent = (TextView)convertView.findViewById(R.id.letter_content);
			if (mOnRecycleImages == null) {
				mOnRecycleImages = new Vector<HeadImage>();
			}
			mOnRecycleImages.add(holder.img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			resetViewHolder(holder);
		}
		
		MessageItem item = mMessageItems.elementAt(position);
		Message msg = item.getMessage();
		final User user = item.getUser();
		// With no user, the row keeps the default avatar, an empty name and no click handler.
		if (user != null) {			
			if (!TextUtils.isEmpty(user.getUrl())) {
    			Object[] param = {user};
    			holder.img.updateViewData(param, user.getUrl());
				if (!isBusy) {
					holder.img.downloadRealBitmap();
				}
			}
			
			if(!TextUtils.isEmpty(user.getNickName())){
				// The nickname is limited with StringUtil.substring to 14, tighter than the 18
				// used for friend topic rows.
				String temp = StringUtil.substring(user.getNickName(), 14);
				holder.letterName.setText(temp);
			}
			
			holder.img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PageManager.getInstance().showUserCenter(user);
				}
			});
			
		}
		
		if (msg != null) {
			if(!TextUtils.isEmpty(msg.getSendtime())){
				// CalenderUtil.getShowSendTime turns the raw send-time string into display text.
				String showTime = CalenderUtil.getShowSendTime(msg.getSendtime());
				holder.letterTime.setText(showTime);
			}
			if(!TextUtils.isEmpty(msg.getContent())){
				holder.letterContent.setText(msg.getContent());
			}
		}
		if (!TextUtils.isEmpty(item.getCount())) {
			// The count is shown in brackets, e.g. "3" becomes "[3]".
			holder.letterCount.setText("[" + item.getCount() + "]");
		}
		if (!TextUtils.isEmpty(item.getIsnew())) {
			// isnew is a numeric string: any value above zero shows the marker, and a non-numeric
			// value throws from Integer.parseInt.
			int number = Integer.parseInt(item.getIsnew());
			if (number > 0) {
				holder.new_letter_img.setVisibility(View.VISIBLE);
			} else {
				holder.new_letter_img.setVisibility(View.GONE);
			}
		}
		
		// Fires when the last row is bound, e.g. position 4 in a list of 5.
		if(position >= getCount() -1){
			((PrivateLetterPage)mCtx).scrollToEnd();
		}
		return convertView;
	}
	
	public Vector<HeadImage> getRecycleImages() {
		return mOnRecycleImages;
	}

	class ViewHolder{
        HeadImage img;
        TextView letterName;
        TextView letterTime;
        TextView letterCount;
        ImageView new_letter_img;
        TextView letterContent;
	}
	
	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}
}
