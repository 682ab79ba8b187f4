/*
 * Leaf node for a nickname element. It tags itself NICKNAME, ignores its attributes, and gets its
 * text content from the handler kept in tagHandler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebNickName extends CWebElement {
	public static RestTagHandler tagHandler = new CWebNickNameTagHandler();

	/**
	 *
	 * Creates a new CWebNickName
	 *
	 */
	public CWebNickName(Attributes attributes) {
		if (L.DEBUG) L.d("CWebNickName", "created");

		setType(NICKNAME);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

}
