/*
 * Gathers the User of each CWebUserInfo child into a Vector, in the order the children are added.
 * getUsers returns that list itself rather than a copy, so callers see and can change the same
 * Vector.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.data.user.User;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebUsers extends CWebElement {
	public static RestTagHandler tagHandler = new CWebUsersTagHandler();
	
	private Vector<User> mUsers = null;
	
	public CWebUsers(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebFriends", "created");
		}

		setType(USERS);

		mUsers = new Vector<User>();
	}

	/**
	 * @return the mUsers
	 */
	public Vector<User> getUsers() {
		return mUsers;
	}

	@Override
	public boolean addChild(String id, CWebElement e) {
		// The list is created in the constructor, so this guard mainly rejects a null child.
		if ((e == null) || (mUsers == null))
			return false;
		// only user info children (type 61) contribute a user
		if ((e.getType() == USERINFO)){
			User tmp = ( (CWebUserInfo) e).getUser();
			// A null User is skipped, so this method never adds null to the list.
			if (tmp != null)
				mUsers.add(tmp);
		}
		// Children of other types add nothing but are still reported as accepted.
		return true;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
