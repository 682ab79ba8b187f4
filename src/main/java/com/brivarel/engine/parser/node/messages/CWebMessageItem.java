/*
 * Builds one MessageItem from child elements: a user, a message, a count and an isnew value.
 * addChild checks the child's type against USERINFO, MESSAGE, COUNT and ISNEW in turn. The first
 * two are unwrapped through their node classes, and the last two pass their text content.
 * getMessageItem returns the instance that CWebMessageList collects.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.data.messages.Message;
import com.brivarel.data.messages.MessageItem;
import com.brivarel.data.user.User;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.engine.parser.node.user.CWebUserInfo;
import com.brivarel.util.L;

public class CWebMessageItem extends CWebElement {
    public static RestTagHandler tagHandler = new CWebMessageItemTagHandler();
    private MessageItem message = null;
    public CWebMessageItem(Attributes attrs) {
        if(L.DEBUG){
            L.d("CWebMessage", "created");
        }
        setType(MESSAGEITEM);
        message = new MessageItem();
    }

     public MessageItem getMessageItem() {
        return message;
    }

    @Override
    public boolean addChild(String tagName, CWebElement child) {
        boolean result = false;

        if (child != null  && message != null) {
            // Unlike CWebFriends, this passes a null user on to setUser rather than skipping it.
            // The cast needs USERINFO children to be CWebUserInfo nodes.
            if(child.getType() == USERINFO){
                User user = ((CWebUserInfo) child).getUser();
                message.setUser(user);
            }
            if(child.getType() == MESSAGE){
                Message mess = ((CWebMessage) child).getMessage();
                message.setMessage(mess);
            }
            if(child.getType() == COUNT){
                message.setCount(child.getContent());
            }
            if(child.getType() == ISNEW ){
                message.setIsnew(child.getContent());
            }
            // True for every non-null child, whether or not one of the four types matched.
            result = true;
        }
        return result;
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

}
