/*
 * Leaf node tagged POSTSCOUNT. It ignores its attributes, and its text content is set by the
 * handler held in tagHandler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 达人帖子数
 */
public class CWebPostsCount extends CWebElement {


	public static RestTagHandler tagHandler = new CWebPostsCountTagHandler();

	public CWebPostsCount(Attributes attributes) {
		if (L.DEBUG) L.d("CWebPostsCount", "created");

		setType(POSTSCOUNT);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
