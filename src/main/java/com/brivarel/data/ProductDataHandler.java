/*
 * Requests a product's details by appending its id to the details URL, optionally with extra task
 * parameters. The task comes back to the owner with the parsed Product stored as its data.
 */
package com.brivarel.data;

import com.brivarel.data.products.Product;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class ProductDataHandler extends DataHandler {
	private static final String TAG = "ProductDataHandler";

	private static ProductDataHandler mSingleton = null;

	private static final String GETPRODUCTURL = "/Client/Product/details/productid/";
	private static final String URL = "http://www.mall.example/Client/Product/details/productid/";

	private ProductDataHandler() {

	}

	/**
	 * 初始化实例
	 * 
	 * @return
	 */
	public static synchronized boolean init() {
		boolean ret = true;
		if (mSingleton != null) {
			return ret;
		}
		try {
			mSingleton = new ProductDataHandler();
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Get the singleton instance
	 * 
	 * @return the only one singleton instance
	 */
	public final static synchronized ProductDataHandler getInstance() {
		if (mSingleton == null && !init()) {
			return null;
		}
		return mSingleton;
	}

	/**
	 * 获取商品具体信息
	 * 
	 * @param owner
	 * @param mProductId
	 */
	public void publishTask(Object owner, String mProductId) {
		// The id is appended unencoded, so for id 42 the request goes to URL followed by 42.
		String url = URL + mProductId;
		L.d(TAG, " product url = " + url);
		super.publishTask(owner, url, null, null);
	}

	/**
	 * 根据商品id获取商品具体信息
	 * 
	 * @param owner
	 * @param productid
	 * @param params
	 */
	public void publishTask(Object owner, String productid, Object[] params) {
		String url = URL + productid;
		L.d(TAG, " product url = " + url);
		super.publishTask(owner, url, null, params);
	}

	/**
	 * 解析商品详情
	 * 
	 * @param task
	 */
	@Override
	public void saveData(Task task, Vector<Object> dataVector) {
		if (dataVector != null && !task.isCanceled() && !task.isFailed()) {
			// Every Product element overwrites the task data, so the last one wins. If none is
			// present the task keeps whatever data it already had, yet the callback still passes
			// the task.
			for (int i = 0; dataVector != null && i < dataVector.size(); i++) {
				Object data = dataVector.elementAt(i);
				if (data != null) {
					if (data instanceof Product) {
						Product p = (Product) data;
						task.setData(p);
					}
				}
			}
			// The owner receives the task itself and reads the product through getData.
			doCallBack(task, task);
		} else {
			// 网络开小差……
			doCallBack(task, null);
		}
	}
}
