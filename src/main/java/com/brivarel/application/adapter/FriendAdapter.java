/*
 * Binds a list of users to friend rows with name, signature, avatar, certification badge and a
 * follow button whose label, style and click action depend on the user's follow state. Avatars are
 * HeadImage widgets: each new one is kept in mOnRecycleImages for the owner to reach through
 * getRecycleImages. While the busy flag is set, rows get their image data but do not start the
 * real download. Clicking the button publishes a follow or cancel-follow task through
 * FollowOrCancelDataHandler for the signed-in user. Drawing the last row calls scrollToEnd on
 * FriendListPage, so the context must be that page.
 */
package com.brivarel.application.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivarel.application.page.FriendListPage;
import com.brivarel.data.FollowOrCancelDataHandler;
import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.render.widget.HeadImage;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.shopytj2.entry.R;

import java.util.Vector;

public class FriendAdapter extends BaseAdapter{
	
	private Context mCtx;
	private Vector<User> mUsers;
	/**
	 * Set through setBusy and read at the start of each getView, so a change applies only to rows
	 * bound afterwards.
	 */
	private boolean isBusy = false;
	/**
	 * Gains one entry per inflated row and loses none in this class, so its size equals the number
	 * of row views created.
	 */
	protected Vector<HeadImage> mOnRecycleImages;
	
	public FriendAdapter(Context context){
		mCtx = context;
		mUsers = new Vector<User>();
		mOnRecycleImages = new Vector<HeadImage>();
	}
	
	public void setDatas(Vector<User> users){
		mUsers = users;
	}
	
	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Clears a reused row and hides the badge, so fields skipped for the next user do not show
	 * stale data.
	 */
	protected void resetViewHolder(ViewHolder holder){
		holder.desc.setText(null);
		holder.attention.setText(null);
		holder.img.setImageBitmap(BrivarelApplication.getDefaultPersonBitmap());
		holder.name.setText(null);
		holder.vipImage.setVisibility(View.INVISIBLE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		boolean isBusy = isBusy();
		if(null == convertView){
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.friend_item, null);
			holder = new ViewHolder();
			
			holder.img = (HeadImage)convertView.findViewById(R.id.friend_item_img);
			holder.desc = (TextView)convertView.findViewById(R.id.friend_desc);
			holder.attention = (Button)convertView.findViewById(R.id.attention_btn);
			holder.name = (TextView)convertView.findViewById(R.id.friend_name);
			holder.vipImage = (ImageView) convertView.findViewById(R.id.vip);
			
			if (mOnRecycleImages == null) {
				mOnRecycleImages = new Vector<HeadImage>();
			}
			mOnRecycleImages.add(holder.img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			resetViewHolder(holder);
		}
		
		final User user = mUsers.elementAt(position);
		final User mySelf = UserInfo.getInstance().getUser();
		// If either the listed user or the signed-in user is missing, the row stays in its reset
		// state.
		if (user != null && mySelf != null) {
			if (!TextUtils.isEmpty(user.getNickName())) {
				holder.name.setText(user.getNickName());
			}
			
			if (!TextUtils.isEmpty(user.getSignature())) {
				holder.desc.setText(user.getSignature());
			} else {
				// A fixed placeholder signature, shown when the user has none.
				holder.desc.setText("她很懒，什么都没写哦");
			}
			
			if (!TextUtils.isEmpty(user.getUrl())) {
				Object[] param = {user};
				holder.img.updateViewData(param, user.getUrl());
				// When busy, updateViewData has still recorded the URL, but no download starts
				// now.
				if (!isBusy) {
					holder.img.downloadRealBitmap();
				}
			}
			
			if(TextUtils.isEmpty(user.getIscertificate())){
				holder.vipImage.setVisibility(View.INVISIBLE);
			}else {
				holder.vipImage.setVisibility(View.VISIBLE);
			}
			
			holder.attention.setText(getStatusByType(user.getState()));
			// States 1 and 3 (already following, mutual) get the grey followed style; 0, 2 and any
			// other value get the white-text follow style.
			if (user.getState() == 1 || user.getState() == 3) {
				holder.attention.setBackgroundResource(R.drawable.been_attention_btn);
				holder.attention.setTextColor(Color.parseColor("#ff5b5b5b"));
			} else {
				holder.attention.setBackgroundResource(R.drawable.attention_btn);
				holder.attention.setTextColor(Color.WHITE);
			}
			
			holder.attention.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The state is read at click time, not bind time, so a state that changed
					// after binding still picks the matching action; values outside 0 to 3 do
					// nothing.
					if (user.getState() == 0 || user.getState() == 2) {
						Object[] param = {user};
						FollowOrCancelDataHandler.getInstance().publishFollowTask(mCtx, mySelf.getUserId(), user.getUserId(), param);
					} else if(user.getState() == 1 || user.getState() == 3) {
						Object[] param = {user};
						FollowOrCancelDataHandler.getInstance().publishCancelFollowTask(mCtx, mySelf.getUserId(), user.getUserId(), param);
					}
				}
			});
			
			// Users cannot follow themselves, so the button is hidden on the signed-in user's own
			// row.
			if (mySelf.getUserId().equals(user.getUserId())) {
				holder.attention.setVisibility(View.GONE);
			} else {
				holder.attention.setVisibility(View.VISIBLE);
			}
		}
		// True only for the last row, e.g. position 9 of 10 items.
		if (position >= getCount() - 1) {
			((FriendListPage)mCtx).scrollToEnd();
		}
		return convertView;
	}
	
	public Vector<HeadImage> getRecycleImages() {
		return mOnRecycleImages;
	}
	
	/**
	 * Maps follow state to button text: 0, 2 and unknown values give the follow label, 1 the
	 * already-following label and 3 the mutual label.
	 */
	private String getStatusByType(int type) {
		String s = "关注";
		switch (type) {
		case 0:
			s = "关注";
			break;
		case 1:
			s = "已关注";
			break;
		case 2:
			s = "关注";
			break;
		case 3: 
			s = "互相关注";
			break;

		default:
			break;
		}
		return s;
	}
	
	class ViewHolder{
        HeadImage img;
        Button attention;
        TextView desc;
        TextView name;
        ImageView vipImage;
	}
	
	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}
}
