/*
 * Leaf node tagged GREENBEAN. The attributes are not read, and the element's text becomes its
 * content through the handler held in tagHandler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebGreenBean extends CWebElement {
	public static RestTagHandler tagHandler = new CWebGreenBeanTagHandler();

	/**
	 *
	 * Creates a new CWebElement.
	 *
	 * @param attributes
	 */
	public CWebGreenBean(Attributes attributes) {
		if (L.DEBUG) L.d("CWebGreenBean", "created");

		setType(GREENBEAN);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
