/*
 * Collects the results of a message-list tag: each child passed to addChild is sorted by its type,
 * message nodes add their Message objects to a Vector, and a last-message-id node supplies its
 * text content as lastMsgId. Callers read both through getMessages and getLastMsgId.
 */
package com.brivarel.engine.parser.node.messages;

import com.brivarel.data.messages.Message;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

/**
 * 消息列表css tag
 */
public class CWebMessages extends CWebElement {
	public static RestTagHandler tagHandler = new CWebMessagesTagHandler();
	
	private Vector<Message> mMessages = null;
	private String lastMsgId;

	public CWebMessages(Attributes attributes) {
		if (L.DEBUG) {
			L.d("CWebMessages", "created");
		}
		setType(MESSAGES);  // Set type
		// Created here so addChild can append; getMessages returns this same Vector, not a copy.
		mMessages = new Vector<Message>();
	}

	public Vector<Message> getMessages() {
		return mMessages;
	}

	public String getLastMsgId() {
		return lastMsgId;
	}

	public void setLastMsgId(String lastMsgId) {
		this.lastMsgId = lastMsgId;
	}

	@Override
	public boolean addChild(String id, CWebElement co) {
		// A null child returns false; any non-null child returns true, even when its type matches
		// neither branch and nothing is stored.
		if (co != null && mMessages != null) {
			// 42: message child, 97: last message id child
			if (co.getType() == MESSAGE) {
				// The cast relies on MESSAGE-typed children being CWebMessage; a message whose
				// getMessage returns null is skipped.
				Message msg = ((CWebMessage) co).getMessage();
				if (msg != null) {
					mMessages.add(msg);
				}
			} else if (co.getType() == LASTMSGID) {
				// A later last-id child overwrites an earlier value.
				setLastMsgId(co.getContent());
			}
			return true;
		}
		return false;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
