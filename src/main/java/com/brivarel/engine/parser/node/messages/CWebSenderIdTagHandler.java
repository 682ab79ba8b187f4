/*
 * Builds a CWebSenderId node for a sender-id tag that has a parent, keeps the tag's text as node
 * content, and attaches the node to its parent when the tag ends.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 消息发送者id tag解析器
 */
class CWebSenderIdTagHandler extends RestTagHandler {
	
	@Override
	public CWebElement handleStart(String qName, Attributes attributes, CWebElement parent) {
		// Returns null for a top-level tag.
		return (parent == null)?null:new CWebSenderId(attributes);
	}
	
	@Override
	public void handleText(CWebElement ele, String txt) {
		// The text replaces any earlier content of the node.
		ele.setContent(txt);
	}

	@Override
    public void handleEnd(CWebElement curr, CWebElement parent) {
    	curr.attachParent(parent);
    }
}
