/*
 * Handler for the favorites tag. It builds a CWebFavorites node on start only when a parent
 * exists, ignores text content, and on end passes the node and its parent to attachParent.
 */
package com.brivarel.engine.parser.node.favorite;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;

class CWebFavoritesTagHandler extends RestTagHandler {

    @Override
    public CWebElement handleStart(String tagName, Attributes attr, CWebElement parent) {
        // A favorites tag with no parent yields null, so no node is created for it.
        if (parent == null) {
            return null;
        }
        return new CWebFavorites(attr);
    }

    @Override
    public void handleText(CWebElement element, String content) {
    }

    @Override
    public void handleEnd(CWebElement element, CWebElement parent) {
        element.attachParent(parent);
    }

}
