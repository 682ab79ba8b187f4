/*
 * Leaf node for a liked-count element. It marks itself with the LIKEDCOUNT type and ignores the
 * attributes it receives, leaving its content to be set from the element's text by its tag
 * handler.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebLikedCount extends CWebElement {
    public static RestTagHandler tagHandler = new CWebLikedCountTagHandler();

    /**
     *
     * Creates a new CWebElement.
     *
     */
    public CWebLikedCount(Attributes attributes) {
        if (L.DEBUG) L.d("CWebLikedCount", "created");

        setType(LIKEDCOUNT);
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }
}
