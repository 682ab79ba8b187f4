/*
 * Collects User objects for a friends list. Each USERINFO child element is unwrapped through
 * CWebUserInfo and its User is appended in arrival order; other child types are accepted without
 * effect. getUsers returns the vector itself.
 */
package com.brivarel.engine.parser.node.friends;

import com.brivarel.data.user.User;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.engine.parser.node.user.CWebUserInfo;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebFriends extends CWebElement{
    public static RestTagHandler tagHandler = new CWebCWebFriendsTagHandler();
    private Vector<User> mUsers = null;

    public CWebFriends(Attributes attrs) {
        if(L.DEBUG) {
            L.d("CWebFriends", "created");
        }
        setType(FRIENDS);
        mUsers = new  Vector<User>();
    }
     public Vector<User> getUsers() {
        return mUsers;
    }

    @Override
    public boolean addChild(String tagName, CWebElement child) {
        boolean result = false;

        if(child != null && mUsers != null) {
            // The cast depends on USERINFO children being CWebUserInfo nodes. A null user is
            // skipped, but the call still reports true.
            if(child.getType() == USERINFO) {
                User user = ((CWebUserInfo) child).getUser();
                if (user != null) {
                    mUsers.add(user);
                }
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
