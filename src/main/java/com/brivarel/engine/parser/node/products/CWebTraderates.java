/*
 * Collects the Traderate of each child element of TRADERATE type into one Vector and keeps the
 * tag's count attribute as given. getTraderates returns that same Vector, not a copy.
 */
package com.brivarel.engine.parser.node.products;

import com.brivarel.data.products.Traderate;
import com.brivarel.engine.parser.core.RestTagHandler;
import com.brivarel.engine.parser.node.Attributes;
import com.brivarel.engine.parser.node.CWebElement;
import com.brivarel.util.L;

import java.util.Vector;

public class CWebTraderates extends CWebElement{
	public static RestTagHandler tagHandler = new CWebTraderatesTagHandler();
	private Vector<Traderate> mTraderates = null;
    /**
     * Kept as the raw attribute string and never parsed; it stays null when the constructor gets
     * null attributes.
     */
    private String traderateCounts;

	public CWebTraderates(Attributes attr) {
		if (L.DEBUG) {
			L.d("CWebTraderates", "created");
		}
		setType(TRADERATES);
		mTraderates = new Vector<Traderate>();

		if (attr != null) {
            traderateCounts = attr.getString(Attributes.IDX_COUNT);
        }
	}

	public Vector<Traderate> getTraderates() {
		return mTraderates;
	}

    public String getTraderateCounts() {
        return traderateCounts;
    }

	/**
	 * Returns false only for a null child; children of other types, and trade rate elements whose
	 * Traderate is null, are skipped but still return true.
	 */
	public boolean addChild(String id, CWebElement e) {
		if (e == null || mTraderates == null) {
			return false;
		} else {
			// trade rate element
			if (e.getType() == TRADERATE) {
				// Assumes every element of TRADERATE type is a CWebTraderate; another class with
				// that type would throw ClassCastException.
				Traderate traderate = ((CWebTraderate) e).getTraderate();
				if (traderate != null)
					mTraderates.add(traderate);
			}
		}

		return true;
	}

	@Override
	public RestTagHandler getTagHandler() {
		return tagHandler;
	}
}
