/*
 * Collects MessageItem objects for a message list. Each MESSAGEITEM child is unwrapped through
 * CWebMessageItem and appended in arrival order, and getMessageItems returns that vector itself.
 * It tops the chain built in this package: list, item, message, accessories, accessory.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.data.messages.MessageItem;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebMessageList extends CWebElement {
    public static RestTagHandler tagHandler = new CWebMessageListTagHandler();
    private Vector<MessageItem> messageItems = null;
    public CWebMessageList(Attributes attrs) {
        if(L.DEBUG){
            L.d("CWebMessageList", "created");
        }
        setType(MESSAGELIST);
        messageItems = new Vector<MessageItem>();
    }

     public Vector<MessageItem> getMessageItems() {
        return messageItems;
    }

    @Override
    public boolean addChild(String tagName, CWebElement child) {
        boolean result = false;

        // Non-null children always yield true, while other types and null items are not stored.
        // The cast relies on MESSAGEITEM children being CWebMessageItem nodes.
        if (child != null  && messageItems != null) {
            if(child.getType() == MESSAGEITEM){
                MessageItem messageItem = ((CWebMessageItem) child).getMessageItem();
                if(messageItem != null)
                    messageItems.add(messageItem);
            }
            result = true;
        }
        return result;
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

}
