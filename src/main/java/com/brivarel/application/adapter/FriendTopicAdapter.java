/*
 * Binds users to compact rows that show only an avatar and a shortened nickname. It uses the same
 * scheme as FriendAdapter. Reused rows are reset first, and every new HeadImage is added to
 * mOnRecycleImages for getRecycleImages. The busy flag set through setBusy holds back the real
 * avatar download while still assigning the URL.
 */
package com.brivarel.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivarel.data.user.User;
import com.brivarel.engine.render.widget.HeadImage;
import com.brivarel.entry.BrivarelApplication;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.StringUtil;

import java.util.Vector;

public class FriendTopicAdapter extends BaseAdapter{
	private Context mCtx;
	private Vector<User> mUsers;
	private boolean isBusy;
	protected Vector<HeadImage> mOnRecycleImages;
	
	public FriendTopicAdapter(Context context){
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
	 * Only the avatar and name are reset, since those are the only views this row fills.
	 */
	protected void resetViewHolder(ViewHolder holder){
		holder.img.setImageBitmap(BrivarelApplication.getDefaultPersonBitmap());
		holder.name.setText(null);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		boolean isBusy = isBusy();
		if(null == convertView){
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.friend_topic_item, null);
			holder = new ViewHolder();
			
			holder.img = (HeadImage)convertView.findViewById(R.id.friend_item_img);
			holder.name = (TextView)convertView.findViewById(R.id.friend_name);
			
			if (mOnRecycleImages == null) {
				mOnRecycleImages = new Vector<HeadImage>();
			}
			mOnRecycleImages.add(holder.img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			resetViewHolder(holder);
		}
		
		User user = mUsers.elementAt(position);
		if (user != null) {
			if (!TextUtils.isEmpty(user.getNickName())) {
				// The nickname is shortened by StringUtil.substring with a limit of 18 before
				// display.
				String temp = StringUtil.substring(user.getNickName(), 18);
				holder.name.setText(temp);
			}
			if (!TextUtils.isEmpty(user.getUrl())) {
				Object[] param = {user};
				holder.img.updateViewData(param, user.getUrl());
				// The busy flag, copied once at the start of getView, decides whether the avatar
				// download starts now.
				if (!isBusy) {
					holder.img.downloadRealBitmap();
				}
			}
		}

		return convertView;
	}
	
	public Vector<HeadImage> getRecycleImages() {
		return mOnRecycleImages;
	}

	class ViewHolder{
        HeadImage img;
        TextView name;
	}
	
	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}
}
