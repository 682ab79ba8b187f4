/*
 * Drives a CWebName through parsing: handleStart returns null when there is no parent, handleText
 * keeps the tag's text as content, and handleEnd attaches the node to its parent.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebNameTagHandler extends RestTagHandler{

	@Override
	public CWebElement handleStart(String name, Attributes attr,
			CWebElement parent) {
		return (parent == null) ? null : new CWebName(attr);
	}    

	@Override
	public void handleText(CWebElement element, String txt) {
		element.setContent(txt);
	}
    
	@Override
	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}
    
}
