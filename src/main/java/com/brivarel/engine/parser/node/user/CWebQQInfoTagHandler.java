/*
 * Builds a CWebQQInfo node on a start tag, stores the tag's text as its content, and attaches it
 * to the parent on the end tag; without a parent no node is built.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebQQInfoTagHandler extends RestTagHandler {
	
	@Override
	public CWebElement handleStart(String name, Attributes attr, CWebElement parent) {
		// A null parent yields null, so a root-level tag of this kind produces nothing.
		return (parent == null) ? null : new CWebQQInfo(attr);
	}

	@Override
	public void handleText(CWebElement element,String txt) {		
		element.setContent(txt);
	}

	@Override
	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}

}
