/*
 * Handler for the isnew tag. It makes a CWebIsNew only beneath a parent, stores the tag text as
 * the element content, and on end gives element and parent to attachParent.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebIsNewTagHandler extends RestTagHandler {

    @Override
    public CWebElement  handleStart(String tagName, Attributes attr, CWebElement parent) {

        if (parent == null) {
            return null;
        }

        return new CWebIsNew(attr);
    }

    @Override
    public void handleText(CWebElement element, String content) {
        // CWebMessageItem later reads this content through getContent.
        element.setContent(content);
    }

    @Override
    public void handleEnd(CWebElement element, CWebElement parent) {
        element.attachParent(parent);
    }

}
