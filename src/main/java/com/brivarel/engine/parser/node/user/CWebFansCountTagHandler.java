/*
 * Handles the parse events for CWebFansCount. handleText passes the element's text to setContent,
 * and handleEnd links the node to its parent.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebFansCountTagHandler extends RestTagHandler {

	@Override
	public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
		CWebElement element;
		// A null parent means the element sits at the root, so handleStart returns null instead of
		// building a node.
		if (parent == null) {
			element = null;
		} else {
			element = new CWebFansCount(attr);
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
