/*
 * Fetches advertisements sized to a given width and height, tagging the request with the ads
 * version DataManager already holds. The reply becomes an AdsData holding a version and an ADS
 * vector. A single instance is created under a private lock object.
 */
package com.brivarel.data;

import com.brivarel.application.structures.AdsData;
import com.brivarel.data.ads.ADS;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class AdsDataHandler extends DataHandler {

	private static final String TAG = "AdsDataHandler";
    /**
     * The field is public, so code reading it directly can see null until getInstance has run.
     */
    public static AdsDataHandler  mSingleton = null;
    /**
     * lock guards creation in both init and getInstance, and no other state.
     */
    private static Object lock = new Object();
    
    private static String URL = "http://www.shop.example/Client/Ads/index";
	private static final String WIDTH  = "/width/";
	private static final String HEIGHT = "/height/";
	private static final String VERSION = "/version/";
	
	private static boolean init(){
		
		// The lock is reentrant, so this block runs fine when getInstance, already holding lock,
		// calls init.
		synchronized (lock) {
			if(mSingleton != null)
				return true;

	        try {
	        	mSingleton = new AdsDataHandler();
	        } catch(Exception e) {
	            return false;
	        }
	        return true;
		}
		
    }
	
	public static AdsDataHandler getInstance() {
		synchronized (lock) {
			if( mSingleton == null )
            {
                if( !init() )
                    return null;
            }			
		}
		
		return mSingleton;
	}
	
	/**
	 * The URL is built as width, then height, then an optional version; for example, 480 and 800
	 * give ".../Ads/index/width/480/height/800".
	 */
	public void publishTask(Object caller, int width, int height) {
		
		String url = URL;
		url += (WIDTH);
		url += (width);
		url += (HEIGHT);
		url += (height);
		AdsData mAdsData = DataManager.getInstance().getAdsData();
		
		if(mAdsData != null){
			String version = mAdsData.getVersion();
			url += (VERSION);
			url += (version);
		}

        L.d(TAG,  " request url = " + url);

        super.publishTask(caller, url, null, null);

	}

	@Override
	public void saveData(Task task, Vector<Object> dataObj) {

		if(dataObj == null || task.isCanceled() || task.isFailed())
		{
			doCallBack(task, null);
			return;
		}

		AdsData adsData = new AdsData();
		String version  = (String) dataObj.elementAt(0);
		adsData.setVersion(version);

		// Index 1 is cast to a vector of ADS. A null vector leaves the ads unset, but the version
		// is still delivered.
		Vector<ADS> data = (Vector<ADS>) dataObj.elementAt(1);
		if(data != null){
			adsData.setAds(data);
		}
		
		if(adsData != null)
			doCallBack(task, adsData);
		else
			doCallBack(task, null);
		
	}
	
	
}
