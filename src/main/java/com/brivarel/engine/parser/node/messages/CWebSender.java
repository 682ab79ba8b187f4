/*
 * Parse node for a message sender that copies the uid, mobile and username attributes of its start
 * tag into fields at construction; the getters return them as read, and the shared handler also
 * stores the tag's text as node content.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * 消息sender css tag
 */
public class CWebSender extends CWebElement {
	/**
	 * Static, so every CWebSender node shares one handler.
	 */
	public static RestTagHandler tagHandler = new CWebSenderTagHandler();

	private String uId = null;
	private String mobile = null;
	private String userName = null;

	public CWebSender(Attributes attributes) {
		if (L.DEBUG) {
			L.d("CWebSender", "created");
		}
		setType(SENDER);
		// With null attributes all three fields stay null.
		if (attributes != null) {
			uId = attributes.getString(Attributes.IDX_UID);
			mobile = attributes.getString(Attributes.IDX_MOBILE);
			userName = attributes.getString(Attributes.IDX_USERNAME);
		}
	}

	public String getUid() {
		return uId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getUserName() {
		return userName;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
