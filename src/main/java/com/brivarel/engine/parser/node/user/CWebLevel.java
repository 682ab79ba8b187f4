/*
 * Leaf node for a level element. It tags itself LEVEL, ignores its attributes, and receives its
 * text content from the handler held in tagHandler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 级别
 *
 */
public class CWebLevel extends CWebElement {
	public static RestTagHandler tagHandler = new CWebLevelTagHandler();


	/**
	 *
	 * Creates a new CWebElement.
	 *
	 */
	public CWebLevel(Attributes attributes) {
		if (L.DEBUG) L.d("CWebLevel", "created");

		setType(LEVEL);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
