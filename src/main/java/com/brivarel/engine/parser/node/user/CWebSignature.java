/*
 * Parse node typed SIGNATURE, whose text content CWebUserInfo.addChild copies into the user
 * through setSignature.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebSignature extends CWebElement {
	/**
	 * One handler instance is shared by every node of this class, and getTagHandler hands it back.
	 */
	public static RestTagHandler tagHandler = new CWebSignatureTagHandler();
	
	public CWebSignature(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebSignature", "created");
		}

		setType(SIGNATURE);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
