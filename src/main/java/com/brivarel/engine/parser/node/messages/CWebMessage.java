package com.brivarel.engine.parser.node.messages;

import com.brivarel.data.messages.Message;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * Builds one Message from its child elements, one field per child type.
 */
public class CWebMessage extends CWebElement {
    public static RestTagHandler tagHandler = new CWebMessageTagHandler();
    private Message message = null;
    public CWebMessage(Attributes attrs) {
        if(L.DEBUG){
            L.d("CWebMessage", "created");
        }
            setType(42);
        message = new Message();
    }

     public Message getMessage() {
        return message;
    }

    /**
     * Types map to fields: 21 id, 23 title, 39 content, 10 type, 1 url, 48 send time, 50 sender,
     * 51 receiver. A repeated child overwrites the earlier value. Unknown types are accepted and
     * ignored; only a null child returns false.
     */
    @Override
    public boolean addChild(String tagName, CWebElement child) {
        boolean result = false;

        if (child != null  && message != null) {
            int type = child.getType();
            String content = child.getContent();
            switch (type) {
            case 21:
                message.setId(content);
                break;
            case 23:
                message.setTitle(content);
                break;
            case 39:
                message.setContent(content);
                break;
            case 10:
                message.setType(content);
                break;
            case 1:
                message.setUrl(content);
                break;
            case 48:
                message.setSendtime(content);
                break;
            case 50:
                message.setSenderid(content);
                break;
            case 51:
                message.setRecieverid(content);
                break;
            // The message keeps the child's vector itself rather than copying its elements.
            case 52:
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
