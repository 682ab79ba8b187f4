/*
 * Builds a CWebMessage node from a message start tag only when the tag sits under a parent
 * element, ignores text inside it, and attaches the node to that parent when the tag closes.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 消息css tag解析器
 */
class CWebMessageTagHandler extends RestTagHandler {
	
	public CWebElement handleStart(String qName, Attributes attributes, CWebElement parent) {
		// A top-level tag yields null, so no message node is created without a parent.
		return (parent == null)?null:new CWebMessage(attributes);
	}
	
	public void handleText(CWebElement ele, String txt) {
	}

    public void handleEnd(CWebElement curr, CWebElement parent) {
    	curr.attachParent(parent);
    }
}
