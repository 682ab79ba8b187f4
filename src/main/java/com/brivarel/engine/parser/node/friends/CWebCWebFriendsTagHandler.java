/*
 * Handler for the friends list tag. With a parent present it creates a CWebFriends node; text
 * between tags is ignored, and the end step hands the node and parent to attachParent.
 */
package com.brivarel.engine.parser.node.friends;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebCWebFriendsTagHandler extends RestTagHandler {

    @Override
    public CWebElement handleStart(String tagName, Attributes atts, CWebElement parent) {
        // A null parent means a null result, and no list node is built.
        if(parent == null) {
            return null;
        }
         return new CWebFriends(atts);
    }

    @Override
    public void handleText(CWebElement elt, String content) {
    }

    @Override
    public void handleEnd(CWebElement elt, CWebElement parent) {
        elt.attachParent(parent);
    }

}
