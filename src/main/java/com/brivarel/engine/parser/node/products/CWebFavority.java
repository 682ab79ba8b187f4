/*
 * Parse-tree element for the FAVORITY tag: the constructor only sets the FAVORITY type, and the
 * shared CWebFavorityTagHandler returned by getTagHandler stores its text and attaches it.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebFavority extends CWebElement{
	public static RestTagHandler tagHandler = new CWebFavorityTagHandler();
	
	public CWebFavority(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebFavority","created");
		}
		
		setType(FAVORITY);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
