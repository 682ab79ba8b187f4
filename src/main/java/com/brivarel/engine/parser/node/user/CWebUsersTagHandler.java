/*
 * Builds a CWebUsers on a start tag when a parent exists and attaches it to that parent on the end
 * tag.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebUsersTagHandler extends RestTagHandler {
	@Override
	public CWebElement handleStart(String name, Attributes attr,
			CWebElement parent) {
		return (parent == null) ? null : new CWebUsers(attr);
	}

	/**
	 * Text directly inside the list element is ignored.
	 */
	@Override
	public void handleText(CWebElement element, String txt) {
	}

	@Override
	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}

}
