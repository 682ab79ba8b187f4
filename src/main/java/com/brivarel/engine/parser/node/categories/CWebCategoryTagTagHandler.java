/*
 * Handles a single tag element: it creates a CWebCategoryTag under an existing parent, drops
 * direct text because the id and name arrive as child elements, and attaches the node to its
 * parent when the element ends.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebCategoryTagTagHandler extends RestTagHandler
{
    public CWebElement handleStart(String tagname, Attributes attr, CWebElement parent)
    {
        return parent == null ? null : new CWebCategoryTag(attr);
    }

    public void handleText(CWebElement element, String text)
    {
    }

    public void handleEnd(CWebElement element, CWebElement parent)
    {
        element.attachParent(parent);
    }
}
