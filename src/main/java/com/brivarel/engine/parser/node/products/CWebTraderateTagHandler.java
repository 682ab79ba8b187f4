/*
 * Creates a CWebTraderate for each trade rate start tag that has a parent, ignores its direct text
 * because the fields come from child elements, and on the end tag passes it and its parent to
 * attachParent.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebTraderateTagHandler extends RestTagHandler {
	public CWebElement handleStart(String name, Attributes attrs,
			CWebElement parent) {
		if (parent == null) {
			return null;
		}

		return new CWebTraderate(attrs);
	}

	public void handleText(CWebElement current, String text) {
	}

	public void handleEnd(CWebElement current, CWebElement parent) {
		current.attachParent(parent);
	}
}
