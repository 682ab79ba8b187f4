/*
 * Leaf node typed ISNEW that carries only text content. CWebMessageItem.addChild reads that
 * content and passes it to the item's isnew setter.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebIsNew extends CWebElement {
    public static RestTagHandler tagHandler         = new CWebIsNewTagHandler();

    public CWebIsNew(Attributes attrs){
        if(L.DEBUG)
            L.d("CWebIsNew", "created");
        setType(ISNEW);
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

}
