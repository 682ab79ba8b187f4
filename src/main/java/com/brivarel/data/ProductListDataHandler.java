/*
 * Builds paged product-list requests, either for an album or for a category with a new or hot sort
 * order, and encodes width, ids and page as path segments. The reply becomes an IndexData holding
 * the next page id and the products. The singleton guards creation with a private lock object as
 * well as the class monitor.
 */
package com.brivarel.data;

import com.brivarel.application.structures.IndexData;
import com.brivarel.data.products.Product;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class ProductListDataHandler extends DataHandler {

	private static final String TAG = "ProductListDataHandler";

	private static ProductListDataHandler mSingleton = null;

	private static Object lock = new Object();

	private static final String ALBUM_URL = "http://www.mall.example/Client/Albums/info";
	private static final String PRODUCTLIST_URL = "http://www.mall.example/Client/Product/prolist";

	private static final String WIDTH = "/width/";
	private static final String ALBUMID = "/aid/";
	private static final String PAGEID = "/pageid/";
	private static final String CATEGORY = "/category/";
	private static final String ORDER = "/order/";
	public static final String NEW = "new";
	public static final String HOT = "hot";

	private ProductListDataHandler() {

	}

	/**
	 * 初始化实例
	 * 
	 * @return
	 */
	private static boolean init() {
		boolean ret = true;
		// init is private and called only from getInstance, which already holds lock; the monitor
		// is re-entrant, so taking it again here does not block.
		synchronized (lock) {
			if (mSingleton != null) {
				return ret;
			}
			try {
				mSingleton = new ProductListDataHandler();
			} catch (Exception e) {
				ret = false;
			}
			return ret;
		}
	}

	/**
	 * Get the singleton instance
	 * 
	 * @return the only one singleton instance
	 */
	public final static synchronized ProductListDataHandler getInstance() {
		synchronized (lock) {
			if (mSingleton == null && !init()) {
				return null;
			}
			return mSingleton;
		}

	}

	/**
	 * 根据专辑id获取商品列表
	 * 
	 * @param owner
	 * @param width
	 * @param albumid
	 * @param pageid
	 */
	public void publishTask(Object owner, int width, String albumid, String pageid) {
		// For width 640, album 12 and page 3 this yields ALBUM_URL followed by
		// /width/640/aid/12/pageid/3.
		String url = ALBUM_URL;
		url += WIDTH;
		url += width;
		url += ALBUMID;
		url += albumid;
		url += PAGEID;
		url += pageid;
		L.d(TAG, " productlist url = " + url);
		super.publishTask(owner, url, null, null);
	}

	/**
	 *
	 * @param owner
	 * @param width
	 *            指定宽度
	 * @param categoryid
	 *            分类id
	 * @param pageid
	 *            商品列表第几页
	 * @param order
	 *            排序标志
	 */
	public void publishTask(Object owner, int width, String categoryid, String pageid, String order) {
		String url = PRODUCTLIST_URL;
		url += WIDTH;
		url += width;
		url += CATEGORY;
		url += categoryid;
		url += PAGEID;
		url += pageid;
		url += ORDER;
		// Any value other than exactly new, including null, falls back to hot.
		if (NEW.equals(order)) {
			url += NEW;
		} else {
			url += HOT;
		}
		L.d(TAG, " productlist url = " + url);
		super.publishTask(owner, url, null, null);
	}

	/**
	 * 解析商品列表：下一页id和商品
	 * 
	 * @param task
	 */
	@Override
	public void saveData(Task task, Vector<Object> dataVector) {
		// A reply with fewer than two elements counts as a failure and calls back with null.
		if (dataVector != null && !task.isCanceled() && !task.isFailed() && dataVector.size() >= 2) {
			IndexData indexData = new IndexData();
			// Element 0 must be a String and element 1 a Vector of Product; other types raise
			// ClassCastException, and a null product vector leaves the products unset.
			String pageid = (String) dataVector.elementAt(0);
			indexData.setNextPageId(pageid);
			Vector<Product> productsVector = (Vector<Product>) dataVector.elementAt(1);
			if (productsVector != null) {
				indexData.setProducts(productsVector);
			}
			doCallBack(task, indexData);
		} else {
			// 网络开小差……
			doCallBack(task, null);
		}
	}
}
