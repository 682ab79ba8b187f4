/*
 * Creates a count node only when a parent exists and copies the element's text into its content.
 * On the end tag it attaches the node to the parent, which decides what to do with it.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebCountTagHandler extends RestTagHandler
{
    public CWebElement handleStart(String tagname, Attributes attr, CWebElement parent)
    {
        return parent == null ? null : new CWebCount(attr);
    }

    public void handleText(CWebElement element, String text)
    {
        element.setContent(text);
    }

    public void handleEnd(CWebElement element, CWebElement parent)
    {
        element.attachParent(parent);
    }
}
