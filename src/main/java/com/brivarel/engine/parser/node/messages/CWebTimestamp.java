/*
 * Parse node for a timestamp, typed TIMESTAMP at construction; the timestamp text arrives later as
 * node content from the shared tag handler.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 时间戳 css tag
 */
public class CWebTimestamp extends CWebElement {
	/**
	 * Static, so every CWebTimestamp node shares one handler.
	 */
	public static RestTagHandler tagHandler = new CWebTimestampTagHandler();

	public CWebTimestamp(Attributes attributes) {
		if (L.DEBUG) {
			L.d("CWebTimestamp", "created");
		}
		setType(TIMESTAMP);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
