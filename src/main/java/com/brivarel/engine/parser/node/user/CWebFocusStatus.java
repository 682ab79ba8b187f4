/*
 * Leaf node marked with the FOCUSSTATUS type. It takes no data from its attributes, and its
 * content is set from the element's text by the handler in tagHandler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebFocusStatus extends CWebElement {

	public static RestTagHandler tagHandler = new CWebFocusStatusTagHandler();

	/**
	 *
	 * Creates a new CWebElement.
	 *
	 */
	public CWebFocusStatus(Attributes attributes) {
		if (L.DEBUG) L.d("CWebFocusStatus", "created");

		setType(FOCUSSTATUS);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
