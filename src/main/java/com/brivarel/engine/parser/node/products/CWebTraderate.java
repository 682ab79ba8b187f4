/*
 * Builds one trade rate from its child elements: the content of NAME, CONTENT and CREATED children
 * is copied into a Traderate, which CWebTraderates collects when this element becomes its child.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.data.products.Traderate;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

public class CWebTraderate extends CWebElement{
	public static RestTagHandler tagHandler = new CWebTraderateTagHandler();
	private Traderate traderate = null;

	public CWebTraderate(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebTraderate", "created");
		}
		setType(TRADERATE);
		// Created up front, so getTraderate returns an object even when no children arrive.
		traderate = new Traderate();
	}

	public Traderate getTraderate() {
		return traderate;
	}

	public boolean addChild(String id, CWebElement e) {
		if (e == null || traderate == null) {
			return false;
		} else {
			// Children of other types fall to the default case and are ignored, yet the call still
			// returns true; only a null child returns false. A second child of the same type calls
			// the setter again with its own text.
			int type = e.getType();
			String text = e.getContent();
			switch (type) {
				case NAME: // name
					traderate.setName(text);
					break;
				case CONTENT: // content
					traderate.setContent(text);
					break;
				case CREATED: // created time
					traderate.setCreatedTime(text);
					break;
				default:
					break;
			}
		}

		return true;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
