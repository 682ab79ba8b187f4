/*
 * Parse-tree element that takes its values from child elements rather than its own text: addChild
 * keeps the content of DISCOUNTTYPE and DISCOUNTPRICE children, and the two getters hand them on.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebDiscount extends CWebElement {
	public static RestTagHandler tagHandler = new CWebDiscountTagHandler();
	
	private String discountType = null;
	private String discountPrice = null;
	
	public CWebDiscount(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebDiscount","created");
		}
		
		setType(DISCOUNT);
	}
	
	public String getDiscountType() {
		return discountType;
	}
	
	public String getDiscountPrice() {
		return discountPrice;
	}
	
	@Override
	public boolean addChild(String id, CWebElement e) {
		if (e == null) {
			return false;
		}
		
		int type = e.getType();
		String content = e.getContent();
		// Children of any other type are skipped but still reported as accepted; a repeated child
		// of the same type overwrites the earlier value, and a field stays null until its child
		// arrives.
		switch(type) {
		case DISCOUNTTYPE:
			discountType = content;
			break;
		case DISCOUNTPRICE:
			discountPrice = content;
			break;
		}
		
		return true;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
