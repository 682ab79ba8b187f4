/*
 * Parse node for a message id, typed MESSAGEID at construction; the node's text content is filled
 * in later by its shared tag handler.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 消息id css tag
 */
public class CWebMessageid extends CWebElement {
	/**
	 * Static, so all CWebMessageid nodes share one handler instance.
	 */
	public static RestTagHandler tagHandler = new CWebMessageidTagHandler();

	public CWebMessageid(Attributes attributes) {
		if (L.DEBUG) {
			L.d("CWebMessageid", "created");
		}
		// The type is what CWebMessages.addChild and similar parents switch on.
		setType(MESSAGEID);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
