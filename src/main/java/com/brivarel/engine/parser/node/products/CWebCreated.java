/*
 * Parse-tree element for the CREATED tag: the constructor only sets the CREATED type, while the
 * shared CWebCreatedTagHandler returned by getTagHandler supplies its text and attaches it.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebCreated extends CWebElement{
	public static RestTagHandler tagHandler = new CWebCreatedTagHandler();
	
	public CWebCreated(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebCreated","created");
		}
		
		setType(CREATED);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
