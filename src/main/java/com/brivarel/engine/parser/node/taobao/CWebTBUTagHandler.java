/*
 * Builds CWebTBU nodes during parsing, but only beneath an existing parent, returning null
 * otherwise. handleEnd attaches the finished node to its parent, and text inside the element is
 * discarded.
 */
package com.brivarel.engine.parser.node.taobao;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebTBUTagHandler extends RestTagHandler {

	@Override
	public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
		CWebElement element;
		if (parent == null) {
			element = null;
		} else {
			element = new CWebTBU(attr);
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
