/*
 * Handles the start, text and end events for CWebMsgCount. The element's text is passed to
 * setContent, and the node is linked to its parent at the end.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebMsgCountTagHandler extends RestTagHandler {

	@Override
	public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
		CWebElement element;
		// With no parent, no node is built and null goes back to the caller.
		if (parent == null) {
			element = null;
		} else {
			element = new CWebMsgCount(attr);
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
