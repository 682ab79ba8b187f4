/*
 * Parse-tree element for the PRODUCTID tag: the constructor only sets the PRODUCTID type, which a
 * CWebProduct parent maps to setProductId, and the shared CWebProductidTagHandler supplies the
 * text.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebProductid extends CWebElement{
	public static RestTagHandler tagHandler = new CWebProductidTagHandler();
	
	public CWebProductid(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebProductid","created");
		}
		
		setType(PRODUCTID);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
