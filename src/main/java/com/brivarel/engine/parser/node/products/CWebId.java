/*
 * Parse-tree element for the ID tag: the constructor just sets the ID type, and its text and
 * attachment come from the shared CWebIdTagHandler that getTagHandler returns.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebId extends CWebElement{
	public static RestTagHandler tagHandler = new CWebIdTagHandler();
	
	public CWebId(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebId","created");
		}
		
		setType(ID);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
