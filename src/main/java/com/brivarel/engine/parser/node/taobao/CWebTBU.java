/*
 * Parse-tree node that collects an account value from its children. addChild copies the content of
 * a NICK-typed child into account, which getAccount returns. Children of any other type are
 * accepted but change nothing.
 */
package com.brivarel.engine.parser.node.taobao;

import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

/**
 * extends CWebElement
 * 
 */
public class CWebTBU extends CWebElement {
	public static RestTagHandler tagHandler = new CWebTBUTagHandler();

	/**
	 * Stays null until a NICK child arrives; each later NICK child overwrites it.
	 */
	private String account;

	/**
	 * 
	 * Creates a new CWebTBU
	 * 
	 * @param attributes
	 */
	public CWebTBU(Attributes attributes) {
		if (L.DEBUG)
			L.d("CWebTabobaouser", "created");

		setType(TAOBAOUSER);
	}

	public String getAccount() {
		return account;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}

	@Override
	public boolean addChild(String destTag, CWebElement element) {
		boolean success = false;
		// Only a null child is rejected; every non-null child reports success, whatever its type.
		if (element == null) {
			success = false;
		} else {
			switch (element.getType()) {
			case NICK: // CWebNick node
					account = ((CWebNick) element).getContent();
				break;
			}
			success = true;
		}
		return success;
	}
}
