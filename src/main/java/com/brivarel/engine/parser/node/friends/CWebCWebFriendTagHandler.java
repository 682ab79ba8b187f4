/*
 * Handler for a single friend tag. When there is a parent it creates a CWebFriend from the tag
 * attributes; it drops any text, and on end it gives the node and that parent to attachParent.
 */
package com.brivarel.engine.parser.node.friends;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebCWebFriendTagHandler extends RestTagHandler {

    @Override
    public CWebElement handleStart(String tagName, Attributes atts, CWebElement parent) {
        // Without a parent element no friend node is made and null is returned.
        if(parent == null) {
            return null;
        }
         return new CWebFriend(atts);
    }

    @Override
    public void handleText(CWebElement elt, String content) {

    }

    @Override
    public void handleEnd(CWebElement elt, CWebElement parent) {
        elt.attachParent(parent);
    }

}
