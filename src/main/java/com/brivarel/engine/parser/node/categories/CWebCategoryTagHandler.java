/*
 * Handles category tags: a CWebCategory is made only when a parent node exists, so a top-level tag
 * yields null; text between the tags is ignored, and the end tag attaches the node to its parent.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebCategoryTagHandler extends RestTagHandler
{
    public CWebElement handleStart(String tagname, Attributes attr, CWebElement parent)
    {
        return parent == null ? null : new CWebCategory(attr);
    }

    public void handleText(CWebElement element, String text)
    {
    }

    public void handleEnd(CWebElement element, CWebElement parent)
    {
        element.attachParent(parent);
    }
}
