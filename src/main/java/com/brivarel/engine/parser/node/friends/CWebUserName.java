/*
 * Leaf node typed USERNAME whose only data is the text content set by its handler. CWebFriend
 * reads that content into the friend's user name.
 */
package com.brivarel.engine.parser.node.friends;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebUserName extends CWebElement {
    public static RestTagHandler tagHandler         = new CWebUserNameTagHandler();

    public CWebUserName(Attributes attrs){
        if(L.DEBUG)
            L.d("CWebUserName", "created");
        setType(USERNAME);
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

}
