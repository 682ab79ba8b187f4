/*
 * Gives a share URL tag the SHAREURL type; it has no fields of its own, so its only value is the
 * content that CWebShareUrlTagHandler sets from the tag text.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebShareUrl extends CWebElement {
	public static RestTagHandler tagHandler = new CWebShareUrlTagHandler();

	public CWebShareUrl(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebShareUrl", "created");
		}
		setType(SHAREURL);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
