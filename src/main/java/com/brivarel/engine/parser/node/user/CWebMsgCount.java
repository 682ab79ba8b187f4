/*
 * Leaf node tagged MSGCOUNT. The attributes are ignored, and the text inside the element becomes
 * the node's content through the handler returned by getTagHandler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 我的消息
 *
 *
 */
public class CWebMsgCount extends CWebElement {
	public static RestTagHandler tagHandler = new CWebMsgCountTagHandler();

	/**
	 *
	 * Creates a new CWebMsgCount
	 *
	 * @param attributes
	 */
	public CWebMsgCount(Attributes attributes) {
		if (L.DEBUG)
			L.d("CWebMsgCount", "created");

		setType(MSGCOUNT);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

}
