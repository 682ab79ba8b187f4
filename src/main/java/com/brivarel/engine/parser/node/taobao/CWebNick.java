/*
 * Parse-tree node for a nick element. It ignores its attributes and marks itself with the NICK
 * type, which CWebTBU.addChild checks before reading this node's content.
 */
package com.brivarel.engine.parser.node.taobao;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * extends CWebElement
 * 
 */
public class CWebNick extends CWebElement {
	/**
	 * One handler instance, created when the class loads, is returned by getTagHandler for every
	 * CWebNick.
	 */
	public static RestTagHandler tagHandler = new CWebNickTagHandler();

	/**
	 * 
	 * Creates a new CWebNick
	 * 
	 * @param attributes
	 */
	public CWebNick(Attributes attributes) {
		if (L.DEBUG)
			L.d("CWebNick", "created");

		setType(NICK);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

}
