/*
 * Parse-event handler for CWebPostReplaysCount. handleStart builds a node only under a non-null
 * parent and returns null otherwise, handleText forwards the filtered text to setContent, and
 * handleEnd links the node to its parent.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebPostReplaysCountTagHandler extends RestTagHandler {

	@Override
	public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
		CWebElement element;
		if (parent == null) {
			element = null;
		} else {
			element = new CWebPostReplaysCount(attr);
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
