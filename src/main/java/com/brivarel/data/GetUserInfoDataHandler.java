/*
 * Fetches a user profile with a GET request and returns it to the caller as a User. Two
 * publishTask overloads build the URL and queue it through the base class. After parsing, saveData
 * forwards element 0 when it is a User, and null otherwise.
 */
package com.brivarel.data;

import com.brivarel.data.user.User;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class GetUserInfoDataHandler extends DataHandler{
    private static final String TAG = "GetUserInfoDataHandler";
    private static final String GETINFOURL = "/Client/client_user?";
    private static GetUserInfoDataHandler mSingleton = null;
    
    private GetUserInfoDataHandler() {
        // don't need anything
    }
    
    public static final synchronized GetUserInfoDataHandler getInstance() {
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
            mSingleton = new GetUserInfoDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    /**
     * With uid "5" the URL ends in client_user?userid=5.
     */
    public void publishTask(Object dataHander, String uid) {
        String postData = "userid=" + uid;
        String resourcePath = HOMEURL + GETINFOURL + postData;
        L.d(TAG," url = " + resourcePath);
        super.publishTask(dataHander, resourcePath, "GET", null);
    }
    
    /**
     * Sends no userid at all: the URL ends with the bare "?" of GETINFOURL, so the query string is
     * empty.
     */
    public void publishTask(Object dataHander) {
        String postData = "";
        String resourcePath = HOMEURL + GETINFOURL + postData;
        L.d(TAG," url = " + resourcePath);
        super.publishTask(dataHander, resourcePath, "GET", null);
    }

    @Override
    public void saveData(Task task, Vector<Object> result) {
        if (result == null || task.isCanceled() || task.isFailed()) {
            doCallBack(task, null);
            return;
        } 

        Object obj = result.elementAt(0);
        // Any element that is not a User, such as an error string from the parser, gives a null
        // callback.
        if (obj instanceof User) {
        	User user = (User) obj;
            doCallBack(task, user);
        } else {
            doCallBack(task, null);
        }
    }

}
