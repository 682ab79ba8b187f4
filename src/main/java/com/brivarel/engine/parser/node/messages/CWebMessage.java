/*
 * Builds one Message from a message element. The constructor creates an empty Message. addChild
 * then maps each child by its type code, copying leaf text into the id, title, content, type, url,
 * send time, sender and receiver, and taking the accessory vector from a CWebAccessories child.
 * getMessage returns that instance for CWebMessageItem to attach.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.data.messages.Message;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebMessage extends CWebElement {
    public static RestTagHandler tagHandler = new CWebMessageTagHandler();
    private Message message = null;
    public CWebMessage(Attributes attrs) {
        if(L.DEBUG){
            L.d("CWebMessage", "created");
        }
            setType(MESSAGE);
        message = new Message();
    }

     public Message getMessage() {
        return message;
    }

    @Override
    public boolean addChild(String tagName, CWebElement child) {
        boolean result = false;

        // Every non-null child returns true, including types the switch does not list. A repeated
        // leaf tag calls its setter again with the later text.
        if (child != null  && message != null) {
            int type = child.getType();
            String content = child.getContent();
            switch (type) {
            case ID:
                message.setId(content);
                break;
            case TITLE:
                message.setTitle(content);
                break;
            case CONTENT:
                message.setContent(content);
                break;
            case TYPE:
                message.setType(content);
                break;
            case URL:
                message.setUrl(content);
                break;
            case SENDTIME:
                message.setSendtime(content);
                break;
            case SENDERID:
                message.setSenderid(content);
                break;
            case RECEIVERID:
                message.setRecieverid(content);
                break;
            // This child is not a leaf: the cast needs ACCESSORIES children to be CWebAccessories.
            // The message is given that node's vector rather than any text content.
            case ACCESSORIES:
                message.setAccessories(((CWebAccessories) child).getAccessories());
                break;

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
