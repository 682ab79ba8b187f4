/*
 * Parse node typed SINAINFO, whose text content CWebUserInfo.addChild copies into the user through
 * setSinainfo.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebSinaInfo extends CWebElement {
	/**
	 * One handler instance is shared by every node of this class, and getTagHandler hands it back.
	 */
	public static RestTagHandler tagHandler = new CWebSinaInfoTagHandler();
	
	public CWebSinaInfo(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebSinaInfo", "created");
		}
		setType(SINAINFO);

	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
