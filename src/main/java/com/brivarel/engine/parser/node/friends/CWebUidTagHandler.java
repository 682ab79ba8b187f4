/*
 * Handler for the uid tag. It makes a CWebUid when a parent exists, copies the text into the
 * element's content, and when the tag ends passes element and parent to attachParent.
 */
package com.brivarel.engine.parser.node.friends;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebUidTagHandler extends RestTagHandler {

    @Override
    public CWebElement handleStart(String tagName, Attributes attr, CWebElement parent) {

        // No parent means no node: null is returned.
        if (parent == null) {
            return null;
        }

        return new CWebUid(attr);
    }

    @Override
    public void handleText(CWebElement element, String content) {
        element.setContent(content);
    }

    @Override
    public void handleEnd(CWebElement element, CWebElement parent) {
        element.attachParent(parent);
    }

}
