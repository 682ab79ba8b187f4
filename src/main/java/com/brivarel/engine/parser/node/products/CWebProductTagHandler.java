/*
 * Drives a CWebProduct through parsing: handleStart builds one only beneath a parent and passes
 * the attributes on for the favourite flag, handleText ignores text since the product is built
 * from children, and handleEnd attaches it.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebProductTagHandler extends RestTagHandler{

	@Override
	public CWebElement handleStart(String name, Attributes attr,
			CWebElement parent) {
		return (parent == null) ? null : new CWebProduct(attr);
	}    

	@Override
	public void handleText(CWebElement element, String txt) {
	}
    
	@Override
	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}
    
}
