/*
 * Fetches the category list, sized for both the listing and the index images, and carries the
 * category version DataManager already holds. The reply becomes a CategoryData holding a version
 * and a raw category vector. A second publishTask sends a ready-made URL unchanged.
 */
package com.brivarel.data;

import com.brivarel.application.structures.CategoryData;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class CategoryDataHandler extends DataHandler {

	private static final String TAG = "CategoryDataHandler";
	private static final String URL = "http://www.shop.example/Client/Category/catlist";
	private static final String WIDTH  = "/width/";
	private static final String HEIGHT = "/height/";
	private static final String INDEX_WIDTH = "/index_width/";
	private static final String INDEX_HEIGHT = "/index_height/";
	private static final String VERSION = "/version/";

	private static CategoryDataHandler mSingleton = null;
	
    private CategoryDataHandler(){
	}

	static synchronized public boolean init(){
		
		if(mSingleton != null)
			return true;

        try
        {
        	mSingleton = new CategoryDataHandler();
        } catch(Exception e) {
            return false;
        }

        return true;
    }
	
	static public final synchronized CategoryDataHandler getInstance() {

		if (mSingleton == null)
			if(!init()) return null;
		return mSingleton;
	}
	
	/**
	 * Segment order is width, height, index_width, index_height, then optional version; for
	 * example, 100, 100, 200, 150 give
	 * ".../catlist/width/100/height/100/index_width/200/index_height/150".
	 */
	public void publishTask(Object caller, int width, int height, int index_width, int index_height) {
		
		String url = URL;
		
		url += (WIDTH);
		url += (width);
		
		url += (HEIGHT);
		url += (height);
		
		url += (INDEX_WIDTH);
		url += (index_width);
		
		url += (INDEX_HEIGHT);
		url += (index_height);
		
		CategoryData mCateData = DataManager.getInstance().getCategoryData();
		
		if(mCateData != null){
			String version = mCateData.getVersion();
			url += (VERSION);
			url += (version);
		}
			
        L.d(TAG,  " request url = " + url);
        super.publishTask(caller, url, null, null);

	}

	/**
	 * The url is sent unchanged, so the caller must supply the full address including any size or
	 * version segments.
	 */
	public void publishTask(Object caller, String url) {
		
        super.publishTask(caller, url, null, null);

	}

	@Override
	public void saveData(Task task, Vector<Object> dataObj) {

		if(dataObj == null || task.isCanceled() || task.isFailed())
		{
			doCallBack(task, null);
			return;
		}

		CategoryData mCategories = new CategoryData();
		// Index 0 is the version and index 1 the category vector, which is stored even when null.
		String version  = (String) dataObj.elementAt(0);
		mCategories.setVersion(version);
		
		Vector cats = (Vector) dataObj.elementAt(1);
		mCategories.setCategory(cats);
		
		if(mCategories != null)
			doCallBack(task, mCategories);
		else
			doCallBack(task, null);
		
	}
	
	
}
