/*
 * Leaf node tagged GOLDBEAN. It ignores its attributes, and its text content is set by the handler
 * that getTagHandler returns for every instance of the class.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebGoldBean extends CWebElement {
	public static RestTagHandler tagHandler = new CWebGoldBeanTagHandler();

	/**
	 *
	 * Creates a new CWebElement.
	 *
	 * @param attributes
	 */
	public CWebGoldBean(Attributes attributes) {
		if (L.DEBUG) L.d("CWebGoldBean", "created");

		setType(GOLDBEAN);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

}
