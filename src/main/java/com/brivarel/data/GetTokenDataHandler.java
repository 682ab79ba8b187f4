/*
 * Requests a token for a user id with a GET request and passes the first parsed element straight
 * to the caller. publishTask builds the query and queues it through the base class, and saveData
 * runs once the reply is parsed.
 */
package com.brivarel.data;

import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class GetTokenDataHandler extends DataHandler{
    private static final String TAG = "GetTokenDataHandler";
    private static final String TOKENURL = "/Client/client_user/get_token?";
    private static GetTokenDataHandler mSingleton = null;
    
    private GetTokenDataHandler() {
        // don't need anything
    }
    
    public static final synchronized GetTokenDataHandler getInstance() {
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
            mSingleton = new GetTokenDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    public void publishTask(Object dataHander, String uid) {
        // The parameter here is named user, not userid as in the other handlers; for uid "5" the
        // URL ends in get_token?user=5.
        String postData = "user=" + uid;
        String resourcePath = HOMEURL + TOKENURL + postData;
        L.d(TAG," url = " + resourcePath);
        super.publishTask(dataHander, resourcePath, "GET", null);
    }

    @Override
    public void saveData(Task task, Vector<Object> result) {
        if (result == null || task.isCanceled() || task.isFailed()) {
            doCallBack(task, null);
            return;
        } 

        // Element 0 is forwarded without any type check, so the caller must test what it receives.
        Object obj = result.elementAt(0);
        doCallBack(task, obj);
    }

}
