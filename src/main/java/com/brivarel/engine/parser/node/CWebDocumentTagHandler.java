/*
 * Creates a CWebDocument for the root start tag; text and end events need no work, because
 * children reach the document through addChild.
 */
package com.brivarel.engine.parser.node;

import com.brivarel.engine.parser.core.RestTagHandler;

class CWebDocumentTagHandler extends RestTagHandler {

    @Override
    public CWebElement handleStart(String tagName, Attributes attr, CWebElement parent) {
        final CWebElement element = new CWebDocument(attr);
        return element;
    }

    @Override
    public void handleText(CWebElement e, String txt) {
    }

    @Override
    public void handleEnd(CWebElement e, CWebElement parent) {
    }

}
