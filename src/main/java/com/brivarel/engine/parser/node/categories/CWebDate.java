/*
 * A leaf node with type DATE whose text content is filled in by its handler. The constructor is
 * package-private, so only code in this package, such as that handler, can create it.
 */
package com.brivarel.engine.parser.node.categories;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebDate extends CWebElement
{
    public static RestTagHandler tagHandler = new CWebDateTagHandler();

    CWebDate(Attributes attr)
    {
        if (L.DEBUG)
            L.d("CWebUrl", "created");
        this.setType(DATE);
    }
    
    public RestTagHandler getTagHandler()
    {
        return tagHandler;
    }
}
