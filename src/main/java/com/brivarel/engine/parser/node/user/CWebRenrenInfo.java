/*
 * Parse node typed RENRENINFO, whose text content CWebUserInfo.addChild copies into the user
 * through setRenreninfo.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebRenrenInfo extends CWebElement {
	/**
	 * One handler instance is shared by every node of this class, and getTagHandler hands it back.
	 */
	public static RestTagHandler tagHandler = new CWebRenrenInfoTagHandler();
	
	public CWebRenrenInfo(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebRenrenInfo", "created");
		}
		setType(RENRENINFO);

	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
