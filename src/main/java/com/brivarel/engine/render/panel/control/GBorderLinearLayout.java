/*
 * A bordered LinearLayout: after its children are laid out, onDraw paints one line per enabled
 * side in the border color. The sides, the color and the width are set through setters, and a
 * repaint picks up the new values. The paint comes from the caller, or from a new Paint when the
 * view is inflated from XML.
 */
package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GBorderLinearLayout extends LinearLayout {

	/**
	 * Border thickness in pixels, used as the offset of each line from its edge; the default is 1.
	 */
	private int width = 1;
	/**
	 * Taken from DEFAULT_COLOR when the instance is created. A value of 0 turns off all border
	 * drawing in onDraw.
	 */
	private int color = GBorderLinearLayout.DEFAULT_COLOR;
	public static int DEFAULT_COLOR = 0xffe1e1e1;
	private boolean leftEnable = true;
	private boolean topEnable = true;
	private boolean rightEnable = true;
	private boolean bottomEnable = true;
	private Paint paint = null;
	public GBorderLinearLayout(Context context, Paint p) {
		super(context);
		// The caller's Paint is used and recolored on every draw. If it is null, onDraw draws no
		// border at all.
		this.paint = p;
	}
	/**
	 * Here the layout creates a paint of its own, so borders are drawn in the border color.
	 */
	public GBorderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.paint = new Paint();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both a paint and a non-zero color are needed; otherwise only the children are drawn.
		if (this.paint != null && this.color != 0) {
			paint.setColor(this.color);
			if (this.leftEnable) {
				canvas.drawLine(0f, 0f, this.width, this.getHeight(), paint);
			}
			if (this.topEnable) {
				canvas.drawLine(0f, 0f, this.getWidth(), this.width, paint);
			}
			if (this.rightEnable) {
				canvas.drawLine(this.getWidth() - this.width, 0f,
						this.getWidth(), this.getHeight(), paint);
			}
			if (this.bottomEnable) {
				canvas.drawLine(0f, this.getHeight() - this.width,
						this.getWidth(), this.getHeight(), paint);
			}
			// Clears the paint's color after use, so a Paint shared through the first constructor
			// does not keep the border color.
			paint.setColor(0);
		}
	}

	public int getBorderWidth() {
		return width;
	}

	public void setBorderWidth(int width) {
		this.width = width;
	}

	public boolean isLeftEnable() {
		return leftEnable;
	}

	public void setLeftEnable(boolean leftEnable) {
		this.leftEnable = leftEnable;
	}

	public boolean isTopEnable() {
		return topEnable;
	}

	public void setTopEnable(boolean topEnable) {
		this.topEnable = topEnable;
	}

	public boolean isRightEnable() {
		return rightEnable;
	}

	public void setRightEnable(boolean rightEnable) {
		this.rightEnable = rightEnable;
	}

	public boolean isBottomEnable() {
		return bottomEnable;
	}

	public void setBottomEnable(boolean bottomEnable) {
		this.bottomEnable = bottomEnable;
	}

	public void setBorderColor(int color) {
		this.color = color;
	}
}
