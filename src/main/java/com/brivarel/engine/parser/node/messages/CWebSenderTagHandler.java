/*
 * Builds a CWebSender node from a sender tag under a parent, letting the node read its attributes,
 * stores the tag's text as content, and attaches the node to its parent at the end tag.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 消息sender tag解析器
 */
class CWebSenderTagHandler extends RestTagHandler {
	
	@Override
	public CWebElement handleStart(String qName, Attributes attributes, CWebElement parent) {
		// Returns null for a top-level tag.
		return (parent == null)?null:new CWebSender(attributes);
	}
	
	@Override
	public void handleText(CWebElement ele, String txt) {
		// Content is kept alongside the attribute fields set in the constructor.
		ele.setContent(txt);
	}

	@Override
    public void handleEnd(CWebElement curr, CWebElement parent) {
    	curr.attachParent(parent);
    }
}
