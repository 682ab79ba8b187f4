/*
 * Drives a CWebDiscountprice through parsing: handleStart builds one only when a parent exists,
 * handleText stores the text that the parent later reads as content, and handleEnd attaches the
 * node.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebDiscountpriceTagHandler extends RestTagHandler{

	@Override
	public CWebElement handleStart(String name, Attributes attr,
			CWebElement parent) {
		return (parent == null) ? null : new CWebDiscountprice(attr);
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
