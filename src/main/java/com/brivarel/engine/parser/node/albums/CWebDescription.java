/*
 * Leaf node for a description tag: its handler stores the tag's text as content, and a parent
 * CWebAlbum reads that content when it receives a child of DESCRIPTION type.
 */
package com.brivarel.engine.parser.node.albums;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebDescription extends CWebElement {
	public static RestTagHandler tagHandler = new CWebDescriptionTagHandler();

	public CWebDescription(Attributes attr) {
		if( L.DEBUG )
			L.d("CWebDescription", "created");
		// description node
		setType(DESCRIPTION);
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
