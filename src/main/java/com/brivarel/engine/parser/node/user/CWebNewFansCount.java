/*
 * Leaf node carrying the NEWFANSCOUNT type. It does not read its attributes, and its content comes
 * from the element's text through the handler in tagHandler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebNewFansCount extends CWebElement {
	public static RestTagHandler tagHandler = new CWebNewFansCountTagHandler();

	/**
	 *
	 * Creates a new CWebNewFansCount
	 *
	 */
	public CWebNewFansCount(Attributes attributes) {
		if (L.DEBUG) L.d("CWebState", "created");

		setType(NEWFANSCOUNT);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

}
