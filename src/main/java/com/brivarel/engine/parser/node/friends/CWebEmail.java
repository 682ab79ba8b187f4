/*
 * Leaf node typed EMAIL whose text content is stored by its handler's handleText.
 * CWebFriend.addChild reads that content and copies it into the friend's email.
 */
package com.brivarel.engine.parser.node.friends;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebEmail extends CWebElement {
    /**
     * Shared handler instance, which also stores the text content for this node.
     */
    public static RestTagHandler tagHandler = new CWebEmailTagHandler();

    public CWebEmail(Attributes attrs) {
        if(L.DEBUG) {
            L.d("CWebEmail", "created");
        }
        setType(EMAIL);
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

}
