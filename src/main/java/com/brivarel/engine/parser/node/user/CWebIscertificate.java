/*
 * Leaf node marked with the ISCERTIFICATE type. It ignores its attributes, and its content comes
 * from the element's text through the handler that getTagHandler returns.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebIscertificate extends CWebElement {
	public static RestTagHandler tagHandler = new CWebIscertificateTagHandler();

	/**
	 *
	 * Creates a new CWebElement.
	 *
	 */
	public CWebIscertificate(Attributes attributes) {
		if (L.DEBUG) L.d("CWebSignature", "created");

		setType(ISCERTIFICATE);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
