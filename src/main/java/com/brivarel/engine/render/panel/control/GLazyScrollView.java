/*
 * A ScrollView that reports raw scroll changes and, after the finger lifts, polls every 500 ms to
 * sort the motion into bottom, top, stopped or still scrolling. getView() must be called once the
 * single child exists. It records that child and installs the touch listener and the Handler, and
 * without it no polling happens. The touch listener and the Handler share initialPosition, the
 * scroll offset from the previous check.
 */
package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.brivarel.platform.Settings;

public class GLazyScrollView extends ScrollView {

	private View view;
	private OnScrollListener onScrollListener;
	private Handler handler;
	/**
	 * The scroll Y at the last touch-up or poll. A new reading that equals it means scrolling has
	 * stopped.
	 */
	private int initialPosition;
	private boolean downDirection = true;

	public GLazyScrollView(Context context) {
		super(context);
	}

	public GLazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Forwards every change to the listener straight away, whereas the other callbacks come from
	 * the delayed polling.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onAutoScroll(l, t, oldl, oldt);
		}
	}

	/**
	 * These overrides only call super; declaring them public lets outside code read the scroll
	 * range and offset.
	 */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();
	}

	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (view != null && onScrollListener != null) {
					// Starts the polling chain 500 ms after release, so a fling has time to move.
					handler.sendMessageDelayed(handler.obtainMessage(1), 500);
				}
				initialPosition = getScrollY();
				break;
			}

			// Returning false lets the ScrollView still handle the touch itself.
			return false;
		}
	};

	// 初始化
	private void init() {

		setOnTouchListener(onTouchListener);

		// polls the scroll position every 500 ms until it reaches an edge or stops
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:
					int newPosition = getScrollY();
					setScrollDirection(newPosition);
					// The bottom case wins first. For example, with a 2000-tall child, an 800-tall
					// view and margin m = Settings.getSize(20), it fires once scrollY >= 1200 - m.
					// Bottom, top and stopped each end the polling; only the last branch schedules
					// another check.
					if (view.getMeasuredHeight() - Settings.getSize(20) <= getScrollY() + getHeight()) {
						if (onScrollListener != null) {
							onScrollListener.onBottom();
						}
					} else if (getScrollY() == 0) {
						if (onScrollListener != null) {
							onScrollListener.onTop();
						}
					} else if (initialPosition - newPosition == 0) {
						if (onScrollListener != null) {
							onScrollListener.onScrollStopped();
						}
					} else {
						// The recorded position is updated after the next check is queued. That
						// check runs 500 ms later, so it compares against this reading.
						handler.sendMessageDelayed(handler.obtainMessage(1), 500);
						initialPosition = getScrollY();
						if (onScrollListener != null) {
							onScrollListener.onScroll();
						}
					}
					break;
				}
			};
		};
	}

	private void setScrollDirection(int newPosition) {
		// A smaller scroll Y means the content moved up. A position that has not changed counts as
		// downward.
		if (initialPosition - newPosition > 0) {
			this.setDownDirection(false);
		} else {
			this.setDownDirection(true);
		}
	}

	/**
	 * Despite its name it returns nothing. If the ScrollView has no child yet, init is skipped,
	 * and the touch listener and handler stay unset.
	 */
	public void getView() {
		view = getChildAt(0);

		if (view != null) {
			init();
		}
	}

	public void setOnLazyScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * @return the downDirection
	 */
	public boolean isDownDirection() {
		return downDirection;
	}

	/**
	 * @param downDirection
	 *            the downDirection to set
	 */
	public void setDownDirection(boolean downDirection) {
		this.downDirection = downDirection;
	}

	public interface OnScrollListener {
		public void onAutoScroll(int l, int t, int oldl, int oldt);

		public void onScroll();

		public void onTop();

		public void onBottom();

		public void onScrollStopped();
	}

}
