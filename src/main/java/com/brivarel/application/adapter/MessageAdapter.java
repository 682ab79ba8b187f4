/*
 * Renders chat messages as MessageItemPanel rows, with one layout for messages the user sent and
 * one for received ones. getItemViewType and getViewTypeCount report the two types, so the list
 * only recycles a panel into a row on the same side. getView then refreshes the panel with the
 * message, the click listener and the two avatar bitmaps.
 */
package com.brivarel.application.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brivarel.data.messages.Message;
import com.brivarel.engine.render.panel.MessageItemPanel;

import java.util.Vector;

public class MessageAdapter extends BaseAdapter{
	private Vector<Message> mMessages;
	private Context mCtx;
	private static final int TYPE_COUNT = 2;
	private static final int VIEW_TYPE_ME = 1;
	private static final int VIEW_TYPE_YOU = 0;
	/**
	 * Static, so avatars set on one adapter are shared by every MessageAdapter instance.
	 */
	private static Bitmap myBitmap;
	private static Bitmap youBitmap;
	private boolean isBusy;
	private View.OnClickListener mOnClickListener;
	
	public MessageAdapter(Context ctx){
		mCtx = ctx;
		mMessages = new Vector<Message>();
	}
	
	public void setData(Vector<Message> messages){
		mMessages = messages;
	}
	
	public void setMyBitmap(Bitmap bmp){
		myBitmap = bmp;
	}
	
	public void setYourBitmap(Bitmap bmp){
		youBitmap = bmp;
	}
	
	public void setOnClickListener(View.OnClickListener onClickListener){
		mOnClickListener = onClickListener;
	}
	
	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message msg = mMessages.get(position);
		if(null == convertView){
			// The side is fixed when the panel is built, which is why recycling depends on the
			// view types below.
			convertView = new MessageItemPanel(mCtx, msg.isSendByMyself());
		}
		((MessageItemPanel)convertView).update(msg, mOnClickListener, myBitmap, youBitmap, false);
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		Message msg = mMessages.get(position);
		// Sent messages map to 1 and received ones to 0, both below TYPE_COUNT as the list
		// requires.
		return msg.isSendByMyself()?VIEW_TYPE_ME:VIEW_TYPE_YOU;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	public boolean isBusy() {
		return isBusy;
	}

	public void setBusy(boolean isBusy) {
		this.isBusy = isBusy;
	}
}
