/*
 * Turns the start, text and end of the matching element into a CWebGoldBean. A node is built only
 * under a non-null parent, the text is passed to setContent, and the node is attached at the end.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebGoldBeanTagHandler extends RestTagHandler {

	@Override
	public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
		CWebElement element;
		if (parent == null) {
			element = null;
		} else {
			element = new CWebGoldBean(attr);
		}
		return element;
	}

	@Override
	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}

	@Override
	public void handleText(CWebElement element, String filterChars) {
		element.setContent(filterChars);
	}
}
