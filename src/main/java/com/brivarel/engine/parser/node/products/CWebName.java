/*
 * Parse-tree element for the NAME tag: the constructor only sets the NAME type, and the shared
 * CWebNameTagHandler returned by getTagHandler fills its text and attaches it.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebName extends CWebElement{
	public static RestTagHandler tagHandler = new CWebNameTagHandler();
	
	public CWebName(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebName","created");
		}
		
		setType(NAME);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
