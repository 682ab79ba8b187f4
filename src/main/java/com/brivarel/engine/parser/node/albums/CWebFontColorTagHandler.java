/*
 * Parser callbacks for a font color tag: a start creates a CWebFontColor only when there is a
 * parent, text inside the tag becomes its content, and the end passes the node to its parent.
 */
package com.brivarel.engine.parser.node.albums;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebFontColorTagHandler extends RestTagHandler {

	public CWebElement handleStart(String uri, Attributes attr, CWebElement parent) {
		if (parent == null)
			return null;

		return new CWebFontColor(attr);
	}

	public void handleText(CWebElement element, String txt) {
		element.setContent(txt);
	}

	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}

}
