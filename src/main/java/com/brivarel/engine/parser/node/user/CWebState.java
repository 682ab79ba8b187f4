/*
 * Parse node typed STATE; CWebUserInfo.addChild parses its text content as an integer before
 * passing it to setState.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebState extends CWebElement {
	/**
	 * One handler instance is shared by every node of this class.
	 */
	public static RestTagHandler tagHandler = new CWebStateTagHandler();
	
	public CWebState(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebState", "created");
		}

		setType(STATE);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
