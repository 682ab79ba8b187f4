/*
 * Leaf node typed LASTMSGID. Its only data is the tag text, which its handler stores as content
 * for whichever parent reads it by type code.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebLastMsgid extends CWebElement {
    public static RestTagHandler tagHandler         = new CWebLastMsgIdTagHandler();

    public CWebLastMsgid(Attributes attrs){
        if(L.DEBUG)
            L.d("CWebLastMsgid", "created");
        setType(LASTMSGID);
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

}
