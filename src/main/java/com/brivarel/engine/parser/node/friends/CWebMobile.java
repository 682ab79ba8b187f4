/*
 * Leaf node typed MOBILE. Its handler stores the tag text as content, and CWebFriend.addChild
 * copies that content into the friend's telephone field.
 */
package com.brivarel.engine.parser.node.friends;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebMobile extends CWebElement {
    public static RestTagHandler tagHandler = new CWebMobileTagHandler();

    public CWebMobile(Attributes attrs) {
        if(L.DEBUG) {
            L.d("CWebMobile", "created");
        }
        setType(MOBILE);
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

}
