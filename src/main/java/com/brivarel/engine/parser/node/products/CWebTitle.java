/*
 * Gives a title tag the TITLE type; it holds no fields, so its only value is the content that
 * CWebTitleTagHandler sets from the tag text.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebTitle extends CWebElement {
	public static RestTagHandler tagHandler = new CWebTitleTagHandler();

	public CWebTitle(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebTitle", "created");
		}
		setType(TITLE);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
