/*
 * Parse-tree element for the DESCRIP tag: the constructor only sets the DESCRIP type, and its text
 * arrives through the shared CWebDescripTagHandler that getTagHandler returns.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebDescrip extends CWebElement{
	public static RestTagHandler tagHandler = new CWebDescripTagHandler();
	
	public CWebDescrip(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebDescrip","created");
		}
		
		setType(DESCRIP);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
