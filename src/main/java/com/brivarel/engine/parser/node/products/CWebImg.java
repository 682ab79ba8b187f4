/*
 * Parse-tree element for a single IMG tag: the constructor only sets the IMG type, and the shared
 * CWebImgTagHandler stores its text, which a collecting parent reads as content.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebImg extends CWebElement{
	public static RestTagHandler tagHandler = new CWebImgTagHandler();
	
	public CWebImg(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebImg","created");
		}
		
		setType(IMG);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
