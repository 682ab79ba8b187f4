/*
 * A list footer made of a centered spinner and a "load more" label. Each time it is drawn it calls
 * an optional OnShowListener. Callers can use that to start loading when the footer scrolls into
 * view. The loading flag is only stored and returned for callers; drawing does not check it.
 */
package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivarel.platform.Settings;

public class GListLoadMore extends LinearLayout {

	private Context mContext;
	private LinearLayout mContent;
	private ProgressBar mProgress;
	private TextView mInfotext;
	/**
	 * The fixed label text placed next to the spinner.
	 */
	private final static String INFOTEXT = "加载更多商品...";
	private final static int WRAP_CONTENT = -2;
	private boolean isLoading;

	public interface OnShowListener {
		void onShow();
	}

	private OnShowListener onShowListener;

	public GListLoadMore(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		// 0xffffff has an alpha of 0, so this background is fully transparent.
		setBackgroundColor(0xffffff);
		setOrientation(VERTICAL);

		mContent = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LayoutParams(WRAP_CONTENT,
				WRAP_CONTENT);
		// Centers the spinner-and-text row inside this vertical layout.
		params.gravity = Gravity.CENTER;
		mContent.setLayoutParams(params);

		mProgress = new ProgressBar(mContext);
		LayoutParams params2 = new LayoutParams(Settings.getSize(30),
				Settings.getSize(30));
		params2.gravity = Gravity.CENTER;
		params2.rightMargin = Settings.getSize(30);
		mProgress.setLayoutParams(params2);
		mContent.addView(mProgress);

		mInfotext = new TextView(mContext);
		mInfotext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mInfotext.setText(INFOTEXT);

		LayoutParams params3 = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
		params3.gravity = Gravity.CENTER;
		mInfotext.setLayoutParams(params3);

		mContent.addView(mInfotext);

		addView(mContent);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This fires on every redraw, not only the first time, so a listener may be called many
		// times while the footer stays visible.
		onShow();
	}

	private void onShow() {
		if (onShowListener != null) {
			onShowListener.onShow();
		}
	}

	public void setOnShowListener(OnShowListener onShowListener) {
		this.onShowListener = onShowListener;
	}

	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public boolean isLoading() {
		return isLoading;
	}
}
