/*
 * Represents a category's type element. It takes no children, and its text, stored as content by
 * its handler, is read by the parent category when this node attaches.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebCategoryType extends CWebElement
{
    public static RestTagHandler tagHandler = new CWebCategoryTypeHandler();
    
    private String mType = null;

    CWebCategoryType(Attributes attr)
    {
        if (L.DEBUG)
            L.d("CWebCategoryType", "created");
        this.setType(TYPE);

        mType = null;
    }

    /**
     * Any child is accepted and discarded.
     */
    public boolean addChild(String ID, CWebElement child)
    {
        return true;
    }

    public RestTagHandler getTagHandler()
    {
        return tagHandler;
    }
}
