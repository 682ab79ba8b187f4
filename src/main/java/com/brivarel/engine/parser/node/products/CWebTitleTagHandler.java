/*
 * Creates a CWebTitle for each title start tag that has a parent, stores the tag text as its
 * content, and on the end tag passes it and its parent to attachParent.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebTitleTagHandler extends RestTagHandler {
	public CWebElement handleStart(String tag, Attributes attrs,
			CWebElement parent) {
		// Without a parent, null is returned and nothing is built.
		if (parent == null) {
			return null;
		}

		return new CWebTitle(attrs);
	}

	public void handleText(CWebElement current, String text) {
		current.setContent(text);
	}

	public void handleEnd(CWebElement current, CWebElement parent) {
		current.attachParent(parent);
	}
}
