/*
 * Creates CWebNick nodes while parsing and links each one under its parent when the element ends.
 * Character data inside the element is dropped, because handleText does nothing.
 */
package com.brivarel.engine.parser.node.taobao;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebNickTagHandler extends RestTagHandler {

	@Override
	public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
		CWebElement element;
		// With no parent there is nowhere to attach the node, so no node is built and null is
		// returned.
		if (parent == null) {
			element = null;
		} else {
			element = new CWebNick(attr);
		}
		return element;
	}

	@Override
	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}

	@Override
	public void handleText(CWebElement element, String filterChars) {
	}

}
