/*
 * Drives a CWebDescrip through parsing: handleStart yields null rather than a node when the parent
 * is null, handleText stores the text as content, and handleEnd attaches the node to its parent.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebDescripTagHandler extends RestTagHandler{

	@Override
	public CWebElement handleStart(String name, Attributes attr,
			CWebElement parent) {
		return (parent == null) ? null : new CWebDescrip(attr);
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
