/*
 * Adds a product to the user's favorites and updates that same Product object with the new
 * favorite count taken from the response. The product travels as the task parameter so that
 * saveData can find it again.
 */
package com.brivarel.data;

import com.brivarel.data.products.Product;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class AddFavorityDataHandler extends DataHandler {

	private static final String TAG = "AddFavorityDataHandler";
	private static final String ADDFAVORITYURL = "http://www.shop.example/Client/User/addfav";
	private static final String PRODUCTID = "/productid/";
	private static AddFavorityDataHandler mSingleton = null;
	
    private AddFavorityDataHandler(){
	}

	static synchronized public boolean init(){
		
		if(mSingleton != null)
			return true;

        try
        {
        	mSingleton = new AddFavorityDataHandler();
        } catch(Exception e) {
            return false;
        }

        return true;
    }
	
	static public final synchronized AddFavorityDataHandler getInstance() {

		if (mSingleton == null)
			if(!init()) return null;
		return mSingleton;
	}
	
	/**
	 * product must be non-null, because its id becomes the last URL segment.
	 */
	public void publishTask(Object caller, Product product) {
		
		String url = ADDFAVORITYURL;
		url += (PRODUCTID);
		url += (product.getProductId());
				
        L.d(TAG,  "request url = " + url);

        // The favorites list is flagged for refresh before the request is sent, whatever the
        // request later returns.
        DataManager.getInstance().setRefreshMyFavorite(true);
        
        super.publishTask(caller, url, null, product);

	}

	@Override
	public void saveData(Task task, Vector<Object> dataObj) {

		if(dataObj == null || task.isCanceled() || task.isFailed())
		{
			doCallBack(task, null);
			return;
		}

		String count  = (String) dataObj.elementAt(0);
		
		Product product = (Product)task.getParameter();
		
		// Count and the fav flag "1" are written only when both the product and the count are
		// present; in every case the callback receives the product object.
		if(product != null && count != null){
			product.setFavorityNums(count);
			product.setFav("1");
		}

		doCallBack(task, product);
		
	}
	
	
}
