/*
 * Parse-tree element for the PRICE tag: the constructor only sets the PRICE type, and its text
 * arrives through the shared CWebPriceTagHandler that getTagHandler returns.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebPrice extends CWebElement{
	public static RestTagHandler tagHandler = new CWebPriceTagHandler();
	
	public CWebPrice(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebPrice","created");
		}
		
		setType(PRICE);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
