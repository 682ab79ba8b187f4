/*
 * Parse node typed NEWACTIVITY that reads the version and new-count attributes of its start tag
 * into string fields at construction; its handler ignores the tag's text and only links the node
 * to its parent.
 */
package com.brivarel.engine.parser.node.others;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 活动 Css Tag
 */
public class CWebActivity extends CWebElement {
  /**
   * Static, so all CWebActivity nodes share one handler.
   */
  public static RestTagHandler tagHandler = new CWebActivityTagHandler();

  private String version;
  /**
   * Kept as the raw attribute string; no numeric parsing is done here.
   */
  private String newCount;

  /**
   * Stores version attributes.
   * @param attributes Attributes.
   */
  public CWebActivity(Attributes attributes) {
    if (L.DEBUG) {
      L.d("CWebActivity", "created");
    }
    setType(NEWACTIVITY);
    // Null attributes leave both fields null and skip the log below.
    if (attributes != null) {
      version = attributes.getString(Attributes.IDX_VERSION);
      newCount = attributes.getString(Attributes.IDX_NEWCOUNT);
      // Unlike the created log above, this log is not guarded by L.DEBUG, so it runs on every
      // construction that has attributes.
      L.d("CWebActivity", " version = "+version+" newCount = "+newCount);
    }
  }

  public String getVersion() {
    return version;
  }

  public String getNewCount() {
    return newCount;
  }

  @Override
  public RestTagHandler getTagHandler() {
    return tagHandler;
  }

}
