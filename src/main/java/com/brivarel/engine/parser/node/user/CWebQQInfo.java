/*
 * Leaf node for a QQ-number element. It is tagged QQINFO, ignores its attributes, and is handled
 * by the one handler instance held in tagHandler and returned by getTagHandler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 *  qq号
 */
public class CWebQQInfo extends CWebElement {
	public static RestTagHandler tagHandler = new CWebQQInfoTagHandler();

	/**
	 *
	 * Creates a new CWebElement.
	 *
	 * @param attributes
	 */
	public CWebQQInfo(Attributes attributes) {
		if (L.DEBUG) L.d("CWebQQInfo", "created");

		setType(QQINFO);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
