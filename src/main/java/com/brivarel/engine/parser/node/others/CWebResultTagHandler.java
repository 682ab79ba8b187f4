/*
 * Creates a CWebResult node for a status tag under a parent, discards text inside the tag, and
 * links the node to its parent when the tag ends.
 */
package com.brivarel.engine.parser.node.others;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * 通用状态css tag解析器
 */
class CWebResultTagHandler extends RestTagHandler {
  
  public CWebElement handleStart(String qName, Attributes attributes, CWebElement parent) {
    // Returns null for a top-level tag.
    return (parent == null)?null:new CWebResult(attributes);
  }
  
  /**
   * Text is ignored; the result comes only from attributes.
   */
  public void handleText(CWebElement ele, String txt) {
  }

  public void handleEnd(CWebElement curr, CWebElement parent) {
    curr.attachParent(parent);
  }
}
