/*
 * Turns a message-id tag into a CWebMessageid node when it has a parent, stores the tag's text as
 * that node's content, and attaches the node to its parent when the tag closes.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 消息id tag解析器
 */
class CWebMessageidTagHandler extends RestTagHandler {
	
	@Override
	public CWebElement handleStart(String qName, Attributes attributes, CWebElement parent) {
		// Null for a tag with no parent, so nothing is built at the top level.
		return (parent == null)?null:new CWebMessageid(attributes);
	}
	
	@Override
	public void handleText(CWebElement ele, String txt) {
		// The text replaces the node content, which parents read back through getContent.
		ele.setContent(txt);
	}

	@Override
    public void handleEnd(CWebElement curr, CWebElement parent) {
    	curr.attachParent(parent);
    }
}
