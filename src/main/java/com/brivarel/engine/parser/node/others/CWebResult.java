/*
 * Parse node typed RESULT carrying the message and code attributes of a generic status tag, copied
 * into fields at construction and returned unchanged by the getters; its handler drops any text
 * inside the tag.
 */
package com.brivarel.engine.parser.node.others;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 通用状态css tag
 */
public class CWebResult extends CWebElement {
  public static RestTagHandler tagHandler = new CWebResultTagHandler();

  private String message;
  /**
   * Code stays a string as read from the attributes.
   */
  private String code;

  /**
   * Stores result attributes.
   * @param attributes Attributes.
   */
  public CWebResult(Attributes attributes) {
    if (L.DEBUG) {
      L.d("CWebResult", "created");
    }
    setType(RESULT);
    // Null attributes leave message and code null.
    if (attributes != null) {
      message = attributes.getString(Attributes.IDX_MESSAGE);
      code = attributes.getString(Attributes.IDX_CODE);
    }
  }

  public String getMessage() {
    return message;
  }

  public String getCode() {
    return code;
  }

  @Override
  public RestTagHandler getTagHandler() {
    return tagHandler;
  }

}
