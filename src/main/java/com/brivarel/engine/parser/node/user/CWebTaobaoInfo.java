/*
 * Parse node typed TAOBAOINFO, whose text content CWebUserInfo.addChild copies into the user
 * through setTaobaoinfo.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebTaobaoInfo extends CWebElement {
	/**
	 * One handler instance is shared by every node of this class, and getTagHandler hands it back.
	 */
	public static RestTagHandler tagHandler = new CWebTaobaoInfoTagHandler();
	
	public CWebTaobaoInfo(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebTaobaoInfo", "created");
		}
		setType(TAOBAOINFO);

	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
