package com.brivarel.engine.parser.core;

import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

/**
 * base class of tag handler
 * 
 */
public abstract class RestTagHandler {
  
  /**
   * start tag 处理
   * @param tag
   * @param attr
   * @param parent
   * @return
   */
  public abstract CWebElement handleStart(String tag, Attributes attr, CWebElement parent);

  /**
   * end tag 处理
   * @param node
   * @param parent
   */
  public abstract void handleEnd(CWebElement node, CWebElement parent);

  /**
   * tag 内容 处理
   * @param node
   * @param text
   */
  public abstract void handleText(CWebElement node, String text);

}
