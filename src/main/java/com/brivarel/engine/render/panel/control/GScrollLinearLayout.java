package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A LinearLayout whose content slides by a Scroller. ProductPage uses it to move the contact panel
 * in from the right and back.
 */
public class GScrollLinearLayout extends LinearLayout {

	private Scroller mScroller;

	public GScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/**
	 * Scrolls by dx, dy from the current scroll position.
	 */
	public void startScroll(int dx, int dy) {
		mScroller.startScroll(getScrollX(), getScrollY(), dx, dy);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
