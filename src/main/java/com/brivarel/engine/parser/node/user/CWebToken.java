/*
 * Parse node typed TOKEN; CWebUserInfo.addChild has no case for this type, so under that parent
 * its content is dropped.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebToken extends CWebElement {
	/**
	 * One handler instance is shared by every node of this class.
	 */
	public static RestTagHandler tagHandler = new CWebTokenTagHandler();
	
	public CWebToken(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebTokenInfo", "created");
		}
		setType(TOKEN);

	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
