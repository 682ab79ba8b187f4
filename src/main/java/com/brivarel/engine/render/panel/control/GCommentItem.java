package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivarel.data.products.Traderate;
import com.brivarel.shopytj2.entry.R;

/**
 * One comment row of the product detail: user, time and content.
 */
public class GCommentItem extends FrameLayout {

	private TextView mUser;
	private TextView mTime;
	private TextView mContent;

	public GCommentItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.comment_item, this, true);
		this.mUser = (TextView) this.findViewById(R.id.comment_user);
		this.mTime = (TextView) this.findViewById(R.id.comment_time);
		this.mContent = (TextView) this.findViewById(R.id.comment_content);
	}

	public void setData(Traderate traderate) {
		this.mUser.setText(traderate.getName());
		this.mTime.setText(traderate.getDisplayTime());
		this.mContent.setText(traderate.getContent());
	}
}
