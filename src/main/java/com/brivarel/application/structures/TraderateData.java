package com.brivarel.application.structures;

import com.brivarel.data.products.Traderate;

import java.util.Vector;

/**
 * 商品评论相关信息
 *
 */

public class TraderateData extends Data{
	
	private String traderateCounts;
	private Vector<Traderate> mTraderates;
	
	
	public String getTraderateCounts() {
		return traderateCounts;
	}
	public void setTraderateCounts(String traderateCounts) {
		this.traderateCounts = traderateCounts;
	}
	
	public Vector<Traderate> getTraderates() {
		return mTraderates;
	}
	public void setTraderates(Vector<Traderate> traderates) {
		this.mTraderates = traderates;
	}
	
	/**
	 * Items are kept only after setTraderates has supplied a list; otherwise they are dropped.
	 */
	public void addTraderate(Traderate mTreaderate){
		if(mTraderates != null){
			mTraderates.add(mTreaderate);
		}
	}
	
	
	
}
