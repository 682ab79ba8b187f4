/*
 * Parser callbacks for a description tag: a start creates a CWebDescription only when there is a
 * parent, text inside the tag is stored as its content, and the end passes the node to its parent.
 */
package com.brivarel.engine.parser.node.albums;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebDescriptionTagHandler extends RestTagHandler {

	public CWebElement handleStart(String uri, Attributes attr, CWebElement parent) {
		if (parent == null)
			return null;

		return new CWebDescription(attr);
	}

	public void handleText(CWebElement element, String txt) {
		element.setContent(txt);
	}

	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}

}
