/*
 * Drives CWebFaveCount nodes through parsing. handleStart returns a new node only when a parent
 * exists and null otherwise, handleText hands the filtered text to setContent, and handleEnd
 * attaches the node under its parent.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebFaveCountTagHandler extends RestTagHandler {

    @Override
    public CWebElement handleStart(String elementName, Attributes attr, CWebElement parent) {
        CWebElement element;
        if (parent == null) {
            element = null;
        } else {
            element = new CWebFaveCount(attr);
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
