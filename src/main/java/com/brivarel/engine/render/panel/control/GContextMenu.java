/*
 * A title-less dialog that fills the screen width and stacks text rows on a white background. Each
 * addItem call appends one row with the caller's id, plus an optional grey divider. Every row
 * reports clicks to the single listener given at construction, which tells the rows apart by view
 * id.
 */
package com.brivarel.engine.render.panel.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.platform.Settings;

public class GContextMenu extends Dialog {

	/**
	 * -1 and -2 match the platform values of MATCH_PARENT and WRAP_CONTENT.
	 */
	private final int FILL_PARENT = -1;
	private final int WRAP_CONTENT = -2;
	private Context mContext;
	private View.OnClickListener mListener;
	private LinearLayout mRootView;

	public GContextMenu(Context context, View.OnClickListener listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		this.init();
	}

	private void init() {
		mRootView = new LinearLayout(mContext);
		mRootView.setOrientation(LinearLayout.VERTICAL);
		mRootView.setBackgroundColor(Color.WHITE);
		Window window = this.getWindow();
		// requestFeature must come before setContentView, or the window rejects it, so it stays
		// ahead of the content setup below.
		window.requestFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams wparams = window.getAttributes();
		wparams.width = FILL_PARENT;
		wparams.height = WRAP_CONTENT;
		this.setContentView(mRootView);
		// With CENTER_VERTICAL gravity, y moves the dialog down by 16 from the vertical center.
		wparams.x = 0;
		wparams.y = 16;
		wparams.gravity = Gravity.CENTER_VERTICAL;
		wparams.alpha = 1.0f;
		// The attribute object is edited in place, and setAttributes applies the changes to the
		// window.
		window.setAttributes(wparams);
	}

	public void addItem(int id, String displayText, boolean bLine) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Settings.getSize(320), Settings.getSize(66));
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(params);
		tv.setPadding(Settings.getSize(10), 0, 0, 0);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		tv.setText(displayText);
		// The caller's id is what the shared listener uses to find out which row was tapped.
		tv.setId(id);
		tv.setOnClickListener(mListener);
		mRootView.addView(tv);

		// When bLine is true, a 1-unit grey bar that fills the width is added directly below this
		// row.
		if (bLine) {
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					FILL_PARENT, Settings.getSize(1));
			LinearLayout llayout = new LinearLayout(mContext);
			llayout.setLayoutParams(lparams);
			llayout.setBackgroundColor(0xffcfcfcf);
			mRootView.addView(llayout);
		}
	}

}
