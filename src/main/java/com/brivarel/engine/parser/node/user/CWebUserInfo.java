package com.brivarel.engine.parser.node.user;

import com.brivarel.data.user.User;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * Builds one User from its child elements; its own text is dropped by its handler.
 */
public class CWebUserInfo extends CWebElement {
	
	public static RestTagHandler tagHandler = new CWebUserInfoTagHandler();
	
	private boolean isBlind=false;
	
	public User user = null;
	
	public CWebUserInfo(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebUserInfo", "created");
		}
		// Type 61 is what CWebUsers.addChild checks before casting a child to this class.
		setType(61);

		user = new User();
		
		// Only the exact string "1" for IDX_ISBIND sets the flag; any other value, a missing value
		// or a null attr leaves it false.
		if (attr!=null){
			String tmp = attr.getString(Attributes.IDX_ISBIND);
			if ("1".equals(tmp)){
				isBlind = true;
			}else{
				isBlind = false;
			}
		}
	}

	public boolean isBlind(){
		return isBlind;
	}
	/**
	 * @return the tagHandler
	 */
	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}

	/**
	 * Copies the content of a child element into the matching user field, chosen by the child's type.
	 */
	@Override
	public boolean addChild(String id, CWebElement e) {
		// A null child gives false; any other child returns true, including types with no case
		// below.
		if ((e == null) || (user == null))
			return false;
		
		// The child's type picks the setter; a repeated type calls the same setter again with the
		// later content.
		int type = e.getType();
		String content = e.getContent();
		switch(type){
		case 74:
			user.setUserId(content);
			break;
		case 75:
			user.setNickName(content);
			break;
		case 1:
			user.setUrl(content);
			break;
		case 76:
			user.setLevel(content);
			break;
		case 77:
			user.setSignature(content);
			break;
		case 78:
			user.setGreenBean(content);
			break;
		case 79:
			user.setGoldBean(content);
			break;
		case 10:
			user.setType(content);
			break;
		case 81:
			user.setFansCount(content);
			break;
		case 82:
			user.setLikedCount(content);
			break;
		case 83:
			// Content "2" gives state 2; null or non-numeric content throws NumberFormatException
			// out of this method.
			user.setState(Integer.parseInt(content));
			break;
		case 84:
			user.setNewmessagecount(content);
			break;
		case 85:
			user.setNewfanscount(content);
			break;
		case 86:
			user.setQQinfo(content);
			break;
		case 87:
			user.setSinainfo(content);
			break;
		case 88:
			user.setRenreninfo(content);
			break;
		case 89:
			user.setTaobaoinfo(content);
			break;
		case 90:
			user.setFocusStatus(content);
			break;
		case 92:
			user.setIscertificate(content);
			break;
		case 93:
			user.setFavecount(content);
			break;
		case 95:
			user.setPostscount(content);
			break;
		case 96:
			user.setPostreplayscount(content);
			break;
		case 98:
			user.setTotalnews(content);
			break;
		default:
			break;
		}
		
		return true;
	}

}
