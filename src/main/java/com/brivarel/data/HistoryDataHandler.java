/*
 * Uploads a byte payload with a POST request and reports only whether the task completed. Both
 * engine callbacks are overridden, so this class never sends the reply to the parser, and the
 * caller's IDataHandler receives the string "true" or "false".
 */
package com.brivarel.data;

import com.brivarel.engine.base.Task;

import java.util.Vector;

public class HistoryDataHandler extends DataHandler {

	public static final String RECEIVEURL = "/Ytj3-Stat-receive";
	private static HistoryDataHandler mSingleton = null;
	
	private HistoryDataHandler(){
		// don't need anything
	}
	
	public static final synchronized HistoryDataHandler getInstance(){
		if (mSingleton == null) {
            if (!init()) {
                return null;
            }
        }

        return mSingleton;
	}
	
	private static boolean init() {
        if (mSingleton != null) {
            return true;
        }

        try {
            mSingleton = new HistoryDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
	
    /**
     * Null or empty data is dropped without a request. RECEIVEURL starts with "/", so the base
     * class prefixes HOMEURL; owner becomes the data handler that gets the callback.
     */
    public void publishTask(byte[] data, Object owner) {
    	if(data != null && data.length > 0){
    		super.publishTask(owner, RECEIVEURL, "POST", null,  data);
    	}
    }
    
    @Override
    public void saveData(Task task, Vector<Object> result){
    	doCallBack(task, task.isComplete() +"");
    }
    
    @Override
    public void handleTask(int source,Task task,int status){
    	 // Calls back for every source value, without the null and canceled checks of the base
    	 // handleTask.
    	 doCallBack(task, task.isComplete() +"");
    }
}
