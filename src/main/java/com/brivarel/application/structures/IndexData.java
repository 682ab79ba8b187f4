package com.brivarel.application.structures;

import com.brivarel.data.products.Product;
import com.brivarel.util.L;

import java.util.Vector;

public class IndexData extends Data {
	private Vector<Product> mProducts = null;
	private String mPageID;
	/**
	 * Defaults to true until a parser reports otherwise.
	 */
	private boolean hasenough = true;
	/**
	 * Defaults to false, so results are added to existing data unless set.
	 */
	private boolean isClearOldData = false;

	public boolean isClearOldData() {
		return isClearOldData;
	}

	public void setClearOldData(boolean isClearOldData) {
		this.isClearOldData = isClearOldData;
	}

	public boolean getHasenough() {
		return hasenough;
	}

	public void setHasenough(boolean hasenough) {
		this.hasenough = hasenough;
	}

	public Vector<Product> getProducts() {
		return mProducts;
	}

	public void setProducts(Vector<Product> mProducts) {
		this.mProducts = mProducts;
	}

	/**
	 * Creates the list on first use, so getProducts is null only before any product or
	 * setProducts.
	 */
	public void addProducts(Product product) {
		if (mProducts == null) {
			mProducts = new Vector<Product>();
		}
		mProducts.add(product);
	}

	/**
	 * Page id used to request the next page.
	 */
	public void setNextPageId(String pageid) {
		mPageID = pageid;
	}

	public String getNextPageID() {
		return mPageID;
	}

	@Override
	public void printLog() {
		// Logs a header and each product, or a notice that no index data was built.
		if (mProducts != null) {
			L.i("Product", "========以下是首页中商品信息=========");
			for (int i = 0; i < mProducts.size(); i++) {
				mProducts.elementAt(i).printLog();
			}
		} else {
			L.i("IndexData", "首页数据未生成");
		}
	}
}
