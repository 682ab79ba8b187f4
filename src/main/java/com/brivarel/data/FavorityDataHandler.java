/*
 * Requests pages of the favorites list from the server and turns the parsed reply into an
 * IndexData for the caller. A publishTask overload appends the width, the page id and optionally a
 * user id as path segments and queues the request through the base class. Once the base handleTask
 * has had the reply parsed, it calls saveData, which checks the page number and hands the result
 * to the caller's IDataHandler through doCallBack.
 */
package com.brivarel.data;

import com.brivarel.application.structures.IndexData;
import com.brivarel.data.products.Product;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class FavorityDataHandler extends DataHandler{
    private static final String TAG = "FavorityDataHandler";
    private static final String WIDTH = "/width/";
    private static final String PAGEID = "/pageid/";
    private static final String UID = "/uid/";

    private static final String FAVORITYURL = HOMEURL + "/Client/User/favority";
    private static FavorityDataHandler mSingleton = null;
    
    private FavorityDataHandler() {
        // don't need anything
    }
    
    /**
     * Lazily creates the single shared instance and returns null only when init fails, so callers
     * should check the result.
     */
    public static final synchronized FavorityDataHandler getInstance() {
        if (mSingleton == null) {
            if (!init()) {
                return null;
            }
        }
        return mSingleton;
    }

    public static synchronized boolean init() {
        if (mSingleton != null) {
            return true;
        }

        try {
            mSingleton = new FavorityDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    /**
     * Builds FAVORITYURL/width/<width>/pageid/<pId>; for width 320 and pId "2" the path ends in
     * /favority/width/320/pageid/2. The full URL does not start with "/", so the base class uses
     * it unchanged.
     */
    public void publishTask(Object dataHander, int width, String pId) {
        String resourcePath  = FAVORITYURL;
        resourcePath += WIDTH + width;
        resourcePath += PAGEID + pId;
        L.d(TAG, " my like url = " + resourcePath);
        super.publishTask(dataHander, resourcePath, null, null);
    }
    
    
    /**
     * Same path as the three-argument form, with /uid/<uId> appended at the end.
     */
    public void publishTask(Object dataHander, int width, String pId, String uId) {
        String resourcePath  = FAVORITYURL;
        resourcePath += WIDTH + width;
        resourcePath += PAGEID + pId;
        resourcePath += UID + uId;
        L.d(TAG, " my friend like url = " + resourcePath);
        super.publishTask(dataHander, resourcePath, null, null);
    }

    @Override
    public void saveData(Task task, Vector<Object> result) {
        if (result == null || task.isCanceled() || task.isFailed()) {
            doCallBack(task, null);
            return;
        } 

        IndexData indexData = new IndexData();
        // Element 0 is the next page id and element 1 the product vector. The parse below only
        // checks that the page id is numeric; its value is discarded, and a null or non-numeric id
        // ends in a null callback.
        String pageNo = (String) result.elementAt(0);
        try {
            Integer.parseInt(pageNo);
        } catch (Exception e) {
            doCallBack(task,null);
            return;
        }
        indexData.setNextPageId(pageNo);
        Vector<Product> data = (Vector<Product>) result.elementAt(1);		
        if (data != null) {
            indexData.setProducts(data);
        }
        
        doCallBack(task, indexData);
    }

}
