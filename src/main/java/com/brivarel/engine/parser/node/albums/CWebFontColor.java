/*
 * Leaf node for a font color tag; its handler stores the tag text as content, which CWebAlbum
 * turns into an opaque color when given a FONTCOLOR child.
 */
package com.brivarel.engine.parser.node.albums;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebFontColor extends CWebElement {
	public static RestTagHandler tagHandler = new CWebFontColorTagHandler();

	public CWebFontColor(Attributes attr) {
		if( L.DEBUG )
			L.d("CWebFontColor", "created");
		// font color node
		setType(FONTCOLOR);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
