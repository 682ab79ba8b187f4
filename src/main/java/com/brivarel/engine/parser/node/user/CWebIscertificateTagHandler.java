/*
 * Creates a CWebIscertificate when the element starts under an existing parent, and returns null
 * when there is none. The element's text is handed to setContent, and the node is attached to its
 * parent when the element closes.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebIscertificateTagHandler extends RestTagHandler {

	@Override
	public CWebElement handleStart(String elementName, Attributes attr,
			CWebElement parent) {
		CWebElement element;
		if (parent == null) {
			element = null;
		} else {
			element = new CWebIscertificate(attr);
		}
		return element;
	}

	@Override
	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}

	@Override
	public void handleText(CWebElement element, String filterChars) {
		element.setContent(filterChars);
	}
}
