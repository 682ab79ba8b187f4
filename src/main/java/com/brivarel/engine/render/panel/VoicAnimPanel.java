/*
 * Shows a square recording prompt: a four-frame voice animation above a line of prompt text.
 * Visibility drives the animation, which starts when the panel is made visible and stops
 * otherwise.
 */
package com.brivarel.engine.render.panel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivarel.platform.Settings;
import com.brivarel.shopytj2.entry.R;
import com.brivarel.util.C;

public class VoicAnimPanel extends LinearLayout {

	private static final int WRAP_CONTENT = -2;

	private static final String TEXT = "请开始说话";

	private Context mContext;

	private AnimationDrawable mAnim;

	public VoicAnimPanel(Context context) {
		super(context);

		mContext = context;

		init();
	}

	public VoicAnimPanel(Context context, AttributeSet attr) {
		super(context, attr);

		mContext = context;

		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);

		// Sets FrameLayout params on itself, 186 by 186 scaled units, so it expects a FrameLayout
		// parent.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Settings
				.getSize(186), Settings.getSize(186));
		setLayoutParams(params);

		setBackgroundResource(R.drawable.talk_voic_bg);

		addAnimLinear();
		addText();
	}

	private void addAnimLinear() {
		LayoutParams params = new LayoutParams(Settings
				.getSize(124), Settings.getSize(73));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = Settings.getSize(49);

		ImageView img = new ImageView(mContext);
		img.setLayoutParams(params);

		// Four frames of 300 ms each make one 1200 ms cycle, used as the image's background.
		mAnim = new AnimationDrawable();
		mAnim.addFrame(getDrawable(R.drawable.voic_1), 300);
		mAnim.addFrame(getDrawable(R.drawable.voic_2), 300);
		mAnim.addFrame(getDrawable(R.drawable.voic_3), 300);
		mAnim.addFrame(getDrawable(R.drawable.voic_4), 300);

		img.setBackgroundDrawable(mAnim);

		addView(img);
	}

	private void addText() {
		LayoutParams params = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = Settings.getSize(18);

		TextView text = new TextView(mContext);
		text.setLayoutParams(params);
		
		text.setTextColor(C.COLOR_TEXT_WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		text.setText(TEXT);

		addView(text);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (visibility == View.VISIBLE) {
			startAnim();
		} else {
			stopAnim();
		}
	}

	private void startAnim() {
		if(mAnim != null) {
			// Not one-shot, so the frames loop until stopAnim.
			mAnim.setOneShot(false);
			mAnim.start();
		}
	}

	private void stopAnim() {
		if(mAnim != null) {
			mAnim.setOneShot(false);
			mAnim.stop();
		}
	}
	
	private Drawable getDrawable(int id) {
		Resources res = mContext.getResources();
		return res.getDrawable(id);
	}
}
