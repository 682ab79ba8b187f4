/*
 * Parse-tree element for the DISCOUNTPRICE tag: the constructor sets only that type, so a parent
 * reading getType can recognise it, and the shared CWebDiscountpriceTagHandler fills in the text.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebDiscountprice extends CWebElement{
	public static RestTagHandler tagHandler = new CWebDiscountpriceTagHandler();
	
	public CWebDiscountprice(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebDiscountprice","created");
		}
		
		setType(DISCOUNTPRICE);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
