/*
 * Creates a CWebCategoryTags node for a tags start tag nested under a parent and ignores the
 * element's own text. On the end tag it attaches the node, so the parent category receives the
 * collected list.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebCategoryTagsTagHandler extends RestTagHandler
{
    public CWebElement handleStart(String tagname, Attributes attr, CWebElement parent)
    {
        return parent == null ? null : new CWebCategoryTags(attr);
    }

    public void handleText(CWebElement element, String text)
    {
    }

    public void handleEnd(CWebElement element, CWebElement parent)
    {
        element.attachParent(parent);
    }
}
