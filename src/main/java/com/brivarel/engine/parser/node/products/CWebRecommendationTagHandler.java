/*
 * Creates a CWebRecommendation for each recommendation start tag that has a parent, ignores text
 * between the tags, and on the end tag passes the element and its parent to attachParent.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebRecommendationTagHandler extends RestTagHandler {

	public CWebElement handleStart(String tag, Attributes attrs,
			CWebElement parent) {
		// A tag with no parent yields null and no element.
		if (parent == null) {
			return null;
		}

		return new CWebRecommendation(attrs);
	}

	public void handleText(CWebElement current, String text) {
	}

	public void handleEnd(CWebElement current, CWebElement parent) {
		current.attachParent(parent);
	}
}
