/*
 * Requests the activity listing as a singleton handler and delivers the result to the caller
 * through doCallBack. publishTask builds the request URL, adding the activity version that
 * DataManager already holds. saveData turns the response into an ActivityData carrying a version
 * and a count.
 */
package com.brivarel.data;

import com.brivarel.application.structures.ActivityData;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.net.URLEncoder;
import java.util.Vector;

public class ActivityDataHandler extends DataHandler {

	private static final String TAG = "ActivityDataHandler";
	private static String ACTIVITYURL = "http://www.shop.example/Client/Activity/index";
	private static final String VERSION = "/version/";
	private static ActivityDataHandler mSingleton = null;
    public static final String HUODONG_URL = "http://www.shop.example/client_activity?gsailsshowtitle=" + URLEncoder.encode("精彩活动");
	
    private ActivityDataHandler(){
	}

	static synchronized public boolean init(){
		
		if(mSingleton != null)
			return true;

        try
        {
        	mSingleton = new ActivityDataHandler();
        } catch(Exception e) {
            return false;
        }

        return true;
    }
	
	/**
	 * The instance is created lazily through init; null comes back only if the constructor throws.
	 */
	static public final synchronized ActivityDataHandler getInstance() {

		if (mSingleton == null)
			if(!init()) return null;
		return mSingleton;
	}
	
	public void publishTask(Object caller) {
		
		String url = ACTIVITYURL;
		
		ActivityData activityData = DataManager.getInstance().getActivityData();
		// The version segment is added only once DataManager holds activity data; for example, a
		// stored version "5" yields ".../Activity/index/version/5".
		if(activityData != null){
			String version = activityData.getVersion();
			url += (VERSION);
			url += (version);
		}
        L.d(TAG,  " activity url = " + url);
        super.publishTask(caller, url, null, null);

	}

	@Override
	public void saveData(Task task, Vector<Object> dataObj) {

		// Null, cancelled and failed results still reach the caller as a null callback, so the
		// caller always hears back.
		if(dataObj == null || task.isCanceled() || task.isFailed())
		{
			doCallBack(task, null);
			return;
		}

		// The response vector is expected to hold the version string at index 0 and the count
		// string at index 1.
		String version  = (String) dataObj.elementAt(0);
		String count = (String) dataObj.elementAt(1);

		L.d(TAG, " save data version = " + version + " count = " + count);
		ActivityData activityData = new ActivityData();
		
		activityData.setNums(count);
		activityData.setVersion(version);
		
		doCallBack(task, activityData);
		
	}
	
	
}
