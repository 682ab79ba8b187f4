/*
 * Parser callbacks for an albums tag: a start creates a CWebAlbums only when there is a parent and
 * returns null otherwise, text directly inside the tag is dropped, and the end passes the node to
 * its parent.
 */
package com.brivarel.engine.parser.node.albums;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebAlbumsTagHandler extends RestTagHandler {

    public CWebElement handleStart(String uri, Attributes attr, CWebElement parent) {
        if (parent == null)
            return null;

        return new CWebAlbums(attr);
    }

    public void handleText(CWebElement element, String txt) {
    }

    public void handleEnd(CWebElement element, CWebElement parent) {
        element.attachParent(parent);
    }

}
