/*
 * A leaf node for a count element with type COUNT. It adds no child handling of its own, and its
 * text content is set by the count handler.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebCount extends CWebElement
{
    public static RestTagHandler tagHandler = new CWebCountTagHandler();

    public CWebCount(Attributes attr)
    {
        if (L.DEBUG)
            L.d("CWebCount", "created");
        this.setType(COUNT);
    }

    public RestTagHandler getTagHandler()
    {
        return tagHandler;
    }

}
