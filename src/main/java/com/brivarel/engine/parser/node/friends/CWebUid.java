/*
 * Leaf node typed UID that carries only text content. Its handler sets that content, and
 * CWebFriend reads it and stores it as the friend's uid.
 */
package com.brivarel.engine.parser.node.friends;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebUid extends CWebElement {
    public static RestTagHandler tagHandler = new CWebUidTagHandler();

    public CWebUid(Attributes attrs) {
        if(L.DEBUG) {
            L.d("CWebId", "created");
        }
        setType(UID);
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

}
