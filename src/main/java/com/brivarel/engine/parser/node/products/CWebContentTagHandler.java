/*
 * Drives a CWebContent through parsing: handleStart returns null instead of a node when there is
 * no parent, handleText stores the text as content, and handleEnd attaches the node to its parent.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebContentTagHandler extends RestTagHandler{

	@Override
	public CWebElement handleStart(String name, Attributes attr,
			CWebElement parent) {
		return (parent == null) ? null : new CWebContent(attr);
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
