/*
 * Leaf node for a post-replies count. It marks itself with the POSTREPLAYSCOUNT type, ignores its
 * attributes, and gets its content from the element's text through the handler that getTagHandler
 * returns.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 帖子回复数
 */
public class CWebPostReplaysCount extends CWebElement {


	public static RestTagHandler tagHandler = new CWebPostReplaysCountTagHandler();

	/**
	 *
	 * Creates a new CWebElement.
	 *
	 */
	public CWebPostReplaysCount(Attributes attributes) {
		if (L.DEBUG) L.d("CWebPostReplaysCount", "created");

		setType(POSTREPLAYSCOUNT);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
