/*
 * Builds one Friend object from a friend element. The constructor creates the Friend and copies
 * the bind-state attribute into it. addChild then fills the uid, user name, email and phone from
 * child leaf elements, chosen by their type code. getFriend returns that same Friend instance for
 * a parent to collect.
 */
package com.brivarel.engine.parser.node.friends;

import com.brivarel.data.user.Friend;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebFriend extends CWebElement {
    public static RestTagHandler tagHandler = new CWebCWebFriendTagHandler();
    private Friend friend = null;

    public CWebFriend(Attributes attrs) {
        if(L.DEBUG) {
            L.d("CWebFriend", "created");
        }
        setType(FRIEND);
        friend = new Friend();
        // Without attributes the bind state stays as the new Friend has it.
        if(attrs != null) {
            friend.setBindState(attrs.getString(Attributes.IDX_ISBIND));
        }
    }

    public Friend getFriend() {
        return friend;
    }

    @Override
    public RestTagHandler getTagHandler() {
        return tagHandler;
    }

    @Override
    public boolean addChild(String tagName, CWebElement child) {

        boolean result = false;

        // Every non-null child returns true, and a type not listed in the switch is ignored. Only
        // the child's text content is used, and MOBILE content goes into the telephone field. A
        // repeated tag calls its setter again with the later value.
        if (child != null && friend != null) {
            int type = child.getType();
            String content = child.getContent();
            switch (type) {
            case UID:
                friend.setUid(content);
                break;
            case USERNAME:
                friend.setUserName(content);
                break;
            case EMAIL:
                friend.setEmail(content);
                break;
            case MOBILE:
                friend.setTelePhone(content);
                break;
            }

            result = true;
        }
        return result;
    }
}
