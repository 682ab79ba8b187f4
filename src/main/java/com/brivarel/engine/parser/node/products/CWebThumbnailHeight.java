/*
 * Holds a thumbnail height as an int that CWebThumbnailHeightHandler parses from the tag text,
 * rather than keeping the text as content.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebThumbnailHeight extends CWebElement {
	/**
	 * Stays 0 until setHeight is called; 0 is also what text that fails to parse ends up as.
	 */
	private int mHeight = 0;
	public static RestTagHandler tagHandler = new CWebThumbnailHeightHandler();

	public CWebThumbnailHeight(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebWapdetailurl", "created");
		}
		setType(PRODUCT_THUMBHEIGHT);
		mHeight = 0;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * Child elements are ignored and the call always reports success.
	 */
	public boolean addChild(String ID, CWebElement e) {
		return true;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
