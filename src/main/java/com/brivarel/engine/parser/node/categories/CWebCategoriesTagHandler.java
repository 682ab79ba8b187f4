/*
 * Handles the categories element: a node is created only under an existing parent, so a top-level
 * tag yields null; text is discarded, and the end tag attaches the node to its parent.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebCategoriesTagHandler extends RestTagHandler
{
    public CWebElement handleStart(String tagname, Attributes attr, CWebElement parent)
    {
        return parent == null ? null : new CWebCategories(attr);
    }

    public void handleText(CWebElement element, String text)
    {
    }

    public void handleEnd(CWebElement element, CWebElement parent)
    {
        element.attachParent(parent);
    }
}
