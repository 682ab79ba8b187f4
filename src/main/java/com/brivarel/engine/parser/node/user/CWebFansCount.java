/*
 * Leaf node for a fans-count element. It ignores its attributes and tags itself FANSCOUNT, and its
 * text reaches setContent through the handler kept in tagHandler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 
 *         达人粉丝数
 */
public class CWebFansCount extends CWebElement {
	public static RestTagHandler tagHandler = new CWebFansCountTagHandler();

	public CWebFansCount(Attributes attributes) {
		if (L.DEBUG)
			L.d("CWebFansCount", "created");

		setType(FANSCOUNT);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
