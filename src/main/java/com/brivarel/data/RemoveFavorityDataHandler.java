/*
 * Asks the server to remove a product from the user's favourites and updates the local Product
 * with the count it returns. publishTask marks the favourites list for refresh, then sends the
 * request with the Product as the task parameter. saveData reads the Product back from the task to
 * apply the reply.
 */
package com.brivarel.data;

import com.brivarel.data.products.Product;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class RemoveFavorityDataHandler extends DataHandler {

	private static final String TAG = "RemoveFavorityDataHandler";

	private final static String DELFAVORITYURL = "http://www.storefront.example"
			+ "/Client/User/delfav";

	private final static String PRODUCTID = "/productid/";

	private static RemoveFavorityDataHandler mSingleton = null;

	// 设计模式，保证只有一个实例
	public static synchronized boolean init() {
		if (mSingleton != null) {
			return true;
		}

		try {
			mSingleton = new RemoveFavorityDataHandler();
		} catch (Exception e) {
			mSingleton = null;
			return false;
		}

		return true;
	}

	public static final synchronized RemoveFavorityDataHandler getInstance() {
		if (mSingleton == null) {
			if (!init()) {
			}
		}

		return mSingleton;
	}

	private RemoveFavorityDataHandler() {
	}

	public void publishTask(Object sender, Product product) {

		String requestUrl = DELFAVORITYURL;
		requestUrl += PRODUCTID;
		requestUrl += product.getProductId();
		L.d(TAG, "request url = " + requestUrl);
		// The refresh flag is set before the request goes out, so it is set even if the request
		// later fails.
		DataManager.getInstance().setRefreshMyFavorite(true);
		super.publishTask(sender, requestUrl, null, product);

	}

	@Override
	public void saveData(Task task, Vector<Object> vector) {
		do {
			if (vector == null || task.isCanceled() || task.isFailed()) {
				break;
			}

			// The first element is taken as the new favourites count. When both the Product and
			// the count are present, the product's fav flag is also cleared to "0".
			String fav = (String) vector.elementAt(0);
			Product mProduct = (Product) task.getParameter();
			if (mProduct != null && fav != null) {
				mProduct.setFavorityNums(fav);
				mProduct.setFav("0");
			}
			doCallBack(task, mProduct);

			return;
		} while (false);

		doCallBack(task, null);

	}
}
