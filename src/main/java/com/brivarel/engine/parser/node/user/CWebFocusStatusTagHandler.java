/*
 * Parse-event handler for CWebFocusStatus. The element's text goes to setContent, and handleEnd
 * hooks the node onto its parent.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebFocusStatusTagHandler extends RestTagHandler {

	@Override
	public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
		CWebElement element;
		// Without a parent no node is created, and null is returned to the caller.
		if (parent == null) {
			element = null;
		} else {
			element = new CWebFocusStatus(attr);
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
