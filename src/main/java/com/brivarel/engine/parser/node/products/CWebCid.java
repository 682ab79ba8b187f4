/*
 * Parse-tree element for the CID tag: the constructor only marks the node with the CID type, and
 * getTagHandler returns the one shared CWebCidTagHandler that fills and attaches it.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebCid extends CWebElement{
	public static RestTagHandler tagHandler = new CWebCidTagHandler();
	
	public CWebCid(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebCid","created");
		}
		
		setType(CID);
	}
	
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
