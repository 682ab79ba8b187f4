/*
 * Builds a CWebTimestamp node for a timestamp tag that has a parent, keeps the tag's text as node
 * content, and attaches the node to its parent when the tag closes.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 时间戳 tag解析器
 */
class CWebTimestampTagHandler extends RestTagHandler {
	
	@Override
	public CWebElement handleStart(String qName, Attributes attributes, CWebElement parent) {
		// Returns null for a top-level tag.
		return (parent == null)?null:new CWebTimestamp(attributes);
	}
	
	@Override
	public void handleText(CWebElement ele, String txt) {
		// Stored as a raw string; no numeric conversion is done here.
		ele.setContent(txt);
	}

	@Override
    public void handleEnd(CWebElement curr, CWebElement parent) {
    	curr.attachParent(parent);
    }
}
