/*
 * A "load more" footer: a centered row holding a small progress spinner, hidden at first, followed
 * by a text label. Callers change the label text, toggle the spinner, and keep a loading flag on
 * the view. The flag is only stored and returned; it does not change what is shown.
 */
package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivarel.platform.Settings;

public class GCommentLoadMore extends FrameLayout {

	private TextView mTextView;
	private Context mCtx;
	private ProgressBar mProgressBar;
	private boolean isLoading;

	public GCommentLoadMore(Context context) {
		super(context);
		this.mCtx = context;
		this.init();
	}

	private void init() {
		// WRAP_CONTENT with CENTER gravity keeps the inner row centered inside the FrameLayout,
		// whatever width the footer is given.
		final LayoutParams lparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER;

		// A LinearLayout is horizontal by default, so the spinner sits to the left of the text.
		LinearLayout layout = new LinearLayout(mCtx);
		layout.setLayoutParams(lparams);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Settings.getSize(24), Settings.getSize(24));
		// The right margin keeps a gap between the spinner and the text.
		params.rightMargin = Settings.getSize(7);
		mProgressBar = new ProgressBar(mCtx);
		mProgressBar.setLayoutParams(params);
		layout.addView(mProgressBar);
		// Hidden with GONE, so it takes no space and the text stays centered until showProgress is
		// called.
		mProgressBar.setVisibility(View.GONE);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTextView = new TextView(mCtx);
		mTextView.setLayoutParams(params2);
		layout.addView(mTextView);
		this.addView(layout);
	}

	public void setText(String text) {
		// The views are created in the constructor's init, so these null checks only matter if
		// that order changes.
		if (mTextView != null) {
			mTextView.setText(text);
		}
	}

	public void hideProgress() {
		if (this.mProgressBar != null) {
			this.mProgressBar.setVisibility(View.GONE);
		}
	}

	public void showProgress() {
		if (this.mProgressBar != null) {
			this.mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setIsLoading(boolean isloading) {
		this.isLoading = isloading;
	}

	public boolean isLoading() {
		return this.isLoading;
	}
}
