/*
 * Assembles one User from child elements: the constructor creates an empty User and reads a flag
 * from the attributes, then each child passed to addChild has its text content routed to the User
 * setter chosen by the child's type. getUser returns that same object, which CWebUsers collects
 * into its list. Children must already hold their content when added, since only getContent is
 * read.
 */
package com.brivarel.engine.parser.node.user;

import com.brivarel.data.user.User;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebUserInfo extends CWebElement {
	
	public static RestTagHandler tagHandler = new CWebUserInfoTagHandler();
	
	/**
	 * Stays false when the constructor gets null attributes.
	 */
	private boolean isBlind=false;
	
	/**
	 * Set in the constructor, so addChild's null guard only trips if a caller clears this public
	 * field.
	 */
	public User user = null;
	
	public CWebUserInfo(Attributes attr) {
		if (L.DEBUG){
			L.d("CWebUserInfo", "created");
		}
		setType(USERINFO);

		user = new User();
		
		if (attr!=null){
			String tmp = attr.getString(Attributes.IDX_ISBIND);
			// Only the exact string "1" sets the flag; any other value, including a null from
			// getString, gives false.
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
		if ((e == null) || (user == null))
			return false;
		
		int type = e.getType();
		// Each setter takes the raw text unchanged, except STATE, which is converted to int first.
		String content = e.getContent();
		switch(type){
		case USERID:
			user.setUserId(content);
			break;
		case NICKNAME:
			user.setNickName(content);
			break;
		case URL:
			user.setUrl(content);
			break;
		case LEVEL:
			user.setLevel(content);
			break;
		case SIGNATURE:
			user.setSignature(content);
			break;
		case GREENBEAN:
			user.setGreenBean(content);
			break;
		case GOLDBEAN:
			user.setGoldBean(content);
			break;
		case TYPE:
			user.setType(content);
			break;
		case FANSCOUNT:
			user.setFansCount(content);
			break;
		case LIKEDCOUNT:
			user.setLikedCount(content);
			break;
		case STATE:
			// Integer.parseInt throws NumberFormatException on null or non-integer text, so
			// content "2" gives 2 but "" or "two" aborts this call.
			user.setState(Integer.parseInt(content));
			break;
		case NEWMESSAGECOUNT:
			user.setNewmessagecount(content);
			break;
		case NEWFANSCOUNT:
			user.setNewfanscount(content);
			break;
		case QQINFO:
			user.setQQinfo(content);
			break;
		case SINAINFO:
			user.setSinainfo(content);
			break;
		case RENRENINFO:
			user.setRenreninfo(content);
			break;
		case TAOBAOINFO:
			user.setTaobaoinfo(content);
			break;
		case FOCUSSTATUS:
			user.setFocusStatus(content);
			break;
		case ISCERTIFICATE:
			user.setIscertificate(content);
			break;
		case FAVECOUNT:
			user.setFavecount(content);
			break;
		case POSTSCOUNT:
			user.setPostscount(content);
			break;
		case POSTREPLAYSCOUNT:
			user.setPostreplayscount(content);
			break;
		case TOTALNEWS:
			user.setTotalnews(content);
			break;
		// Types with no case, such as TOKEN, are ignored, yet the method still returns true below.
		default:
			break;
		}
		
		return true;
	}

}
