/*
 * Parse node for a sender id, typed SENDERID at construction; its text content is filled in later
 * by the shared tag handler.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 消息发送者id css tag
 */
public class CWebSenderId extends CWebElement {
	/**
	 * Static, so all CWebSenderId nodes share one handler.
	 */
	public static RestTagHandler tagHandler = new CWebSenderIdTagHandler();

	public CWebSenderId(Attributes attributes) {
		if (L.DEBUG) {
			L.d("CWebSenderId", "created");
		}
		setType(SENDERID);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
