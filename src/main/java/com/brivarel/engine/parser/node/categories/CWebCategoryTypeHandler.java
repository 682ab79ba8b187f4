/*
 * Creates a type node under an existing parent and stores the element's text as its content. On
 * the end tag it attaches the node, so the parent CWebCategory can copy that text into its
 * Category.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebCategoryTypeHandler extends RestTagHandler
{
	public CWebElement handleStart(String tagname, Attributes attr,
			CWebElement parent) {
		return parent == null ? null : new CWebCategoryType(attr);
	}

	public void handleText(CWebElement element, String text) {
		element.setContent(text);
	}

	public void handleEnd(CWebElement element, CWebElement parent) {
		element.attachParent(parent);
	}
}
