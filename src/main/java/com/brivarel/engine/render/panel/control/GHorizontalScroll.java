package com.brivarel.engine.render.panel.control;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The horizontal counterpart of GLazyScrollView; ExpressionScrollPanel builds on it.
 */
public class GHorizontalScroll extends HorizontalScrollView {

	public GHorizontalScroll(Context context) {
		super(context);
	}
}
