/*
 * Builds a paged product search URL and turns the reply into an IndexData for the caller.
 * publishTask appends the encoded keyword, page id and width as path segments and sends a GET
 * through the base class. saveData expects the next page id at index 0 and the product list at
 * index 1.
 */
package com.brivarel.data;

import com.brivarel.application.structures.IndexData;
import com.brivarel.data.products.Product;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.net.URLEncoder;
import java.util.Vector;

public class SearchDataHandler extends DataHandler {
	private static final String KEYWORDS = "keyword/";
	private static final String PAGEID = "/pageid/";
	private static final String WIDTH = "/width/";
	private static final String SEARCHURL = "http://www.storefront.example"
			+ "/Client/Product/search/";
	// 设计模式，保证只有一个实例
	private static SearchDataHandler mSingleton = null;

	private SearchDataHandler() {
	}

	public static synchronized boolean init() {
		if (mSingleton != null) {
			return true;
		}
		try {
			mSingleton = new SearchDataHandler();
		} catch (Exception e) {
			mSingleton = null;
			return false;
		}
		return true;
	}

	public static final synchronized SearchDataHandler getInstance() {
		if (mSingleton == null) {
			if (!init()) {
			}
		}
		return mSingleton;
	}

	/**
	 * Searches products by keyword, one page at a time.
	 */
	public void publishTask(Object sender, int width, String mKeyWords,
			String pageid) {
		String requestUrl = SEARCHURL;
		// Encoding stops spaces and slashes in the keyword from breaking the path; for example,
		// "red shoe" becomes "red+shoe".
		requestUrl += KEYWORDS + URLEncoder.encode(mKeyWords);
		L.i("Search", "keywords=" + mKeyWords + "   encoded="
				+ URLEncoder.encode(mKeyWords));
		// For keyword "tea", pageid "2" and width 480, the URL ends in
		// keyword/tea/pageid/2/width/480.
		requestUrl += PAGEID + pageid + WIDTH + width;
		L.i("Search", "search URL = " + requestUrl);
		super.publishTask(sender, requestUrl, "GET", null, null,
				300);

	}

	// get data from index
	@Override
	public void saveData(Task task, Vector<Object> vector) {
		do {
			if (vector == null || task == null || task.isFailed()
					|| task.isCanceled()) {
				break;
			}
			IndexData data = new IndexData();
			String next = (String) vector.elementAt(0);
			data.setNextPageId(next);
			Vector<Product> pdata = (Vector<Product>) vector.elementAt(1);
			// When the product list is null, setProducts is skipped, but the next page id is still
			// delivered.
			if (pdata != null) {
				data.setProducts(pdata);
			}
			doCallBack(task, data);
			return;
		} while (false);
		doCallBack(task, null);
	}
}
