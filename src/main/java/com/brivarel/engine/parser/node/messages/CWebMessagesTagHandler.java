/*
 * Creates a CWebMessages node for a message-list start tag under an existing parent, discards text
 * directly inside it, and links the node to its parent at the end tag.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 消息列表css tag解析器
 */
class CWebMessagesTagHandler extends RestTagHandler {
	
	public CWebElement handleStart(String qName, Attributes attributes, CWebElement parent) {
	    // No node is made for a top-level tag.
	    return (parent == null)?null:new CWebMessages(attributes);
	}

	@Override
	public void handleText(CWebElement ele, String txt) {
	}

	@Override
    public void handleEnd(CWebElement curr, CWebElement parent) {
	    curr.attachParent(parent);
    }
}
