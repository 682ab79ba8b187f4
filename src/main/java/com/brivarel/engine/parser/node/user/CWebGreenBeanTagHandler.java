/*
 * Parse-event handler for CWebGreenBean. handleText forwards the filtered text to setContent, and
 * handleEnd attaches the node to its parent.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebGreenBeanTagHandler extends RestTagHandler {

	@Override
	public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
		CWebElement element;
		// A null parent produces no node, so null is returned.
		if (parent == null) {
			element = null;
		} else {
			element = new CWebGreenBean(attr);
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
