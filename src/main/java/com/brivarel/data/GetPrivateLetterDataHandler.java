/*
 * Fetches one page of private letters for a user and returns them to the caller as a vector of
 * MessageItem. publishTask builds the query and queues it through the base class. saveData runs
 * after parsing and forwards element 0 when it is a vector, and null otherwise.
 */
package com.brivarel.data;

import com.brivarel.data.messages.MessageItem;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class GetPrivateLetterDataHandler extends DataHandler{
    private static final String TAG = "GetClientMessagesDataHandler";
    private static final String CLIENT_MSG_URL = "/Client/client_messages?";
    private static GetPrivateLetterDataHandler mSingleton = null;
    
    private GetPrivateLetterDataHandler() {
        // don't need anything
    }
    
    public static final synchronized GetPrivateLetterDataHandler getInstance() {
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
            mSingleton = new GetPrivateLetterDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    /**
     * For uid "5" and pageId 3 the URL ends in client_messages?userid=5&pageid=3. Unlike the
     * handlers that pass "GET", this one passes a null protocol to the base class.
     */
    public void publishTask(Object dataHander, String uid,int pageId) {
        String postData = "userid=" + uid;
        postData += "&pageid=" + pageId;        
        String resourcePath = HOMEURL + CLIENT_MSG_URL + postData;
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
            Vector<MessageItem> data = (Vector<MessageItem>) obj;
            doCallBack(task, data);
        } else {
            doCallBack(task, null);
        }
    }

}
