/*
 * Builds a CWebSignature on a start tag, keeps the tag's text as content, and attaches the node to
 * its parent on the end tag.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebSignatureTagHandler extends RestTagHandler {
	@Override
	public CWebElement handleStart(String name, Attributes attr,
			CWebElement parent) {
		// A null parent yields null, so the node only exists nested inside another element.
		return (parent == null) ? null : new CWebSignature(attr);
	}

	@Override
	public void handleText(CWebElement element, String txt) {
		element.setContent(txt);
	}

	@Override
	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}
}
