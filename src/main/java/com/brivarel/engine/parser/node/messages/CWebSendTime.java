package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 发送时间 css tag
 */
public class CWebSendTime extends CWebElement {
	/**
	 * Static, so all CWebSendTime nodes share one handler.
	 */
	public static RestTagHandler tagHandler = new CWebSendTimeTagHandler();

	public CWebSendTime(Attributes attributes) {
		if (L.DEBUG) {
			L.d("CWebSendTime", "created");
		}
		setType(SENDTIME);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
