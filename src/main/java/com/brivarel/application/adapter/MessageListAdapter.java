/*
 * Feeds a vector of Message objects into a list view, one row per message. The list starts empty
 * and setDatas swaps in the caller's vector. Each row is inflated once and later reused through a
 * ViewHolder kept in the view's tag, so getView only rebinds text. A row shows one of two header
 * layouts, chosen by whether the message has a title.
 */
package com.brivarel.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivarel.data.messages.Message;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.StringUtil;

import java.util.Vector;

/**
 * 消息列表的适配器
 */
public class MessageListAdapter extends BaseAdapter {
	private Context mCtx;
	private Vector<Message> messages;

	public MessageListAdapter(Context ctx) {
		mCtx = ctx;
		messages = new Vector<Message>();
	}

	/**
	 * 设置适配器数据
	 * 
	 * @param data
	 *            数据
	 */
	public void setDatas(Vector<Message> data) {
		// Stores the caller's vector by reference, so later changes to it show up after the list
		// redraws. data must not be null, because getCount calls size() on it.
		messages = data;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return messages.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int pos) {
		return messages.elementAt(pos);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so an ID follows the slot and not the message when
		// the data changes.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; a recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(
					R.layout.message_list_item, null);
			holder = new ViewHolder();
			holder.msgType = (TextView) convertView
					.findViewById(R.id.new_msg_type);
			holder.msgName = (TextView) convertView
					.findViewById(R.id.new_msg_name);
			holder.msgTime = (TextView) convertView
					.findViewById(R.id.new_msg_time);
			holder.msgContent = (TextView) convertView
					.findViewById(R.id.new_msg_content);
			holder.msgTime1 = (TextView) convertView
					.findViewById(R.id.new_msg_time1);
			holder.layout1 = (RelativeLayout) convertView
					.findViewById(R.id.layout1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Message msg = messages.elementAt(position);
		// A null entry skips all binding, so a reused row keeps the text it last showed.
		if (msg != null) {
			holder.msgType.setText(msg.getType());
			String title = msg.getTitle();
			// Both visibilities are set on every bind because a reused row may be in either state.
			// With no title, layout1 is hidden and the send time goes into msgTime1. With a title
			// it is the reverse, so only one time field is visible.
			if (TextUtils.isEmpty(title)) {
				holder.layout1.setVisibility(View.GONE);
				holder.msgTime1.setText(msg.getSendtime());
				holder.msgTime1.setVisibility(View.VISIBLE);
			} else {
				holder.layout1.setVisibility(View.VISIBLE);
				holder.msgTime1.setVisibility(View.GONE);
				// The title is passed to StringUtil.substring with the limit 18, and the result is
				// shown as the name.
				String temp = StringUtil.substring(title, 18);
				holder.msgName.setText(temp);
				holder.msgTime.setText(msg.getSendtime());
			}
			holder.msgContent.setText(msg.getContent());
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, looked up once at inflation, so rebinding avoids repeated
	 * findViewById calls.
	 */
	class ViewHolder {
		TextView msgType;
		TextView msgName;
		TextView msgTime;
		TextView msgContent;
		RelativeLayout layout1;
		TextView msgTime1;
	}
}
