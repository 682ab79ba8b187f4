/*
 * Parse-event handler for CWebLikedCount. handleStart yields a new node beneath a non-null parent
 * and null otherwise, handleText passes the filtered characters to setContent, and handleEnd
 * attaches the node under its parent.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebLikedCountTagHandler extends RestTagHandler {

    @Override
    public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
        CWebElement element;
        if (parent == null) {
            element = null;
        } else {
            element = new CWebLikedCount(attr);
        }
        return element;
    }

    @Override
    public void handleEnd(CWebElement element, CWebElement parent) {
        element.attachParent(parent);
    }

    @Override
    public void handleText(CWebElement element, String filterChars) {
        element.setContent(filterChars);
    }
}
