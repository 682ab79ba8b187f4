/*
 * Parse-tree element for the CONTENT tag: the constructor just sets the CONTENT type, and text and
 * attachment are handled by the single shared CWebContentTagHandler returned from getTagHandler.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebContent extends CWebElement{
	public static RestTagHandler tagHandler = new CWebContentTagHandler();
	
	public CWebContent(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebContent","created");
		}
		
		setType(CONTENT);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
