/*
 * Parse-tree element for the DISCOUNTTYPE tag: the constructor sets only that type, letting a
 * parent distinguish it by getType, and the shared CWebDiscounttypeTagHandler supplies its text.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebDiscounttype extends CWebElement{
	public static RestTagHandler tagHandler = new CWebDiscounttypeTagHandler();
	
	public CWebDiscounttype(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebDiscounttype","created");
		}
		
		setType(DISCOUNTTYPE);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
