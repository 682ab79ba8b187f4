/*
 * Leaf node tagged NEWMESSAGECOUNT. It ignores its attributes, and its content is set from the
 * element's text by the handler that getTagHandler returns for every instance.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebNewMessageCount extends CWebElement {
	public static RestTagHandler tagHandler = new CWebNewMessageCountTagHandler();
	
	/**
	 * 
	 * Creates a new CWebNewMessageCount
	 * 
	 */
	public CWebNewMessageCount(Attributes attributes) {
		if (L.DEBUG) L.d("CWebState", "created");

		setType(NEWMESSAGECOUNT);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
	
}
