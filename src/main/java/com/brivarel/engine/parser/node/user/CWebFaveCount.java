/*
 * Leaf node for a fave-count element that tags itself with the FAVECOUNT type and ignores the
 * attributes it receives. Its text is filled in by the handler that getTagHandler returns.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebFaveCount extends CWebElement {
    public static RestTagHandler tagHandler = new CWebFaveCountTagHandler();

    /**
     *
     * Creates a new CWebElement.
     *
     */
    public CWebFaveCount(Attributes attributes) {
        if (L.DEBUG) L.d("CWebLikedCount", "created");

        setType(FAVECOUNT);
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }
}
