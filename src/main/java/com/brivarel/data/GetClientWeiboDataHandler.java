/*
 * Fetches a page of users of a given type for a user id and returns them to the caller as a vector
 * of User. publishTask builds the query and queues it through the base class. saveData runs once
 * the reply is parsed and forwards element 0 when it is a vector, and null in any other case.
 */
package com.brivarel.data;

import com.brivarel.data.user.User;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class GetClientWeiboDataHandler extends DataHandler{
    private static final String TAG = "GetClientWeiboDataHandler";
    private static final String CLIENT_WEIBO_URL = "/Client/client_weibo?";
    private static GetClientWeiboDataHandler mSingleton = null;
    
    private GetClientWeiboDataHandler() {
        // don't need anything
    }
    
    public static final synchronized GetClientWeiboDataHandler getInstance() {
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
            mSingleton = new GetClientWeiboDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    /**
     * CLIENT_WEIBO_URL is prefixed with HOMEURL here, so the base class receives a full URL. For
     * uid "5", type "t" and pageId 1, the query is userid=5&type=t&pageid=1.
     */
    public void publishTask(Object dataHander, String uid,String type,int pageId) {
        String postData = "userid=" + uid;
        postData += "&type=" + type; 
        postData += "&pageid=" + pageId;        
        String resourcePath = HOMEURL + CLIENT_WEIBO_URL + postData;
        L.d(TAG," url = " + resourcePath);
        super.publishTask(dataHander, resourcePath, null, null);
    }

    @Override
    public void saveData(Task task, Vector<Object> result) {
        if (result == null || task.isCanceled() || task.isFailed()) {
            doCallBack(task, null);
            return;
        } 

        Object obj = result.elementAt(0);
        if (obj instanceof Vector) {
            Vector<User> data = (Vector<User>) obj;
            doCallBack(task, data);
        } else {
            doCallBack(task, null);
        }
    }

}
