/*
 * Parse node typed TOTALNEWS, whose text content CWebUserInfo.addChild copies into the user
 * through setTotalnews.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebTotalNews extends CWebElement {
	/**
	 * One handler instance is shared by every node of this class.
	 */
	public static RestTagHandler tagHandler = new CWebTotalNewsTagHandler();
	
	public CWebTotalNews(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebTotalNews", "created");
		}
		setType(TOTALNEWS);

	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
