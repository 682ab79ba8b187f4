/*
 * Shows a full-screen popup that dims whatever is beneath it and centres a fixed-size card holding
 * one image, with a round close button on the card's top-right corner. The constructor registers
 * the caller's dismiss listener before building the view tree. The popup's own click handler
 * dismisses it when the close button is tapped, so the caller's listener also runs on that path.
 */
package com.brivarel.engine.render.panel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.C;

/**
 * 认证alert
 */
public class CertAlertPanel extends PopupWindow implements View.OnClickListener{
	private static final int FILL_PARENT = ViewGroup.LayoutParams.FILL_PARENT;
	private Context mContext;
	private FrameLayout mContainer;
	
	public CertAlertPanel(Context context,OnDismissListener dismissLister){
		super(context);
		mContext = context;
		setOnDismissListener(dismissLister);
		init();
	}
	
	private void init(){
		setWidth(FILL_PARENT);
		setHeight(FILL_PARENT);
		// Focusable so the popup takes key input rather than the window underneath it.
		setFocusable(true);
		// Shift binds tighter than OR, so this is 0x003C3C3C | 0x66000000 = 0x663C3C3C, the RGB
		// part with a partial alpha byte, giving a translucent backdrop behind the card.
		ColorDrawable cd = new ColorDrawable(0x003C3C3C|0x66 << 24);
		setBackgroundDrawable(cd);
		mContainer = new FrameLayout(mContext);
		addContent(mContainer);
		setContentView(mContainer);
	}
	
	private void addContent(ViewGroup parent){
		// The outer frame is 4 wider and 10 taller than the 300 by 225 card, in Settings.getSize
		// units; the card sits at bottom centre and the 30 by 30 close button at the top right, so
		// the button overlaps the card's corner.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Settings.getSize(304), Settings.getSize(235));
		params.gravity = Gravity.CENTER;
		FrameLayout frame = new FrameLayout(mContext);
		frame.setLayoutParams(params);
		
		params = new FrameLayout.LayoutParams(Settings.getSize(300), Settings.getSize(225));
		params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		LinearLayout content = new LinearLayout(mContext);
		content.setLayoutParams(params);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundResource(R.drawable.bind_alert_bg);
		addImage(content);
		frame.addView(content);
		
		params = new FrameLayout.LayoutParams(Settings.getSize(30), Settings.getSize(30));
		params.gravity = Gravity.RIGHT;
		Button close = new Button(mContext);
		// onClick matches this id, so a view with any other id that shares this listener does
		// nothing.
		close.setId(C.POP_WINDOW_CLOSE);
		close.setOnClickListener(this);
		close.setLayoutParams(params);
		close.setBackgroundResource(R.drawable.round_close_btn);
		frame.addView(close);
		
		parent.addView(frame);
	}
	
	/**
	 * 认证成功图标
	 */
	private void addImage(ViewGroup parent){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Settings.getSize(230), Settings.getSize(136));
		params.gravity = Gravity.CENTER;
		params.topMargin = Settings.getSize(55);
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(params);
		img.setImageResource(R.drawable.uc_pro_bind_bg);
		parent.addView(img);
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if(id == C.POP_WINDOW_CLOSE){
			dismiss();
		}
	}
}
