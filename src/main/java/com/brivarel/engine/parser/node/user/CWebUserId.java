/*
 * Parse node typed USERID, whose text content CWebUserInfo.addChild copies into the user through
 * setUserId.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebUserId extends CWebElement {
	/**
	 * One handler instance is shared by every node of this class.
	 */
	public static RestTagHandler tagHandler = new CWebUserIdTagHandler();
	
	public CWebUserId(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebUserId", "created");
		}

		setType(USERID);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
