/*
 * Builds a CWebUserInfo on a start tag when a parent exists and attaches it to that parent on the
 * end tag.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebUserInfoTagHandler extends RestTagHandler {
	@Override
	public CWebElement handleStart(String name, Attributes attr,
			CWebElement parent) {
		return (parent == null) ? null : new CWebUserInfo(attr);
	}

	/**
	 * Text between the child tags is discarded; the user's data comes only from child elements.
	 */
	@Override
	public void handleText(CWebElement element, String txt) {
	}

	@Override
	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}

}
