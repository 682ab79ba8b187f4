/*
 * Fetches one page of message history between a user and a target and returns it to the caller as
 * a vector of MessageItem. publishTask builds the query URL and queues it through the base class.
 * After the base handleTask has had the reply parsed, it calls saveData, which forwards element 0
 * of the parsed vector when that element is itself a vector, and null otherwise.
 */
package com.brivarel.data;

import android.text.TextUtils;

import com.brivarel.data.messages.MessageItem;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class GetClientHistoryDataHandler extends DataHandler{
    private static final String TAG = "GetClientHistoryDataHandler";
    private static final String CLIENT_HISTORY_URL = "/Client/client_messages/history?";
    private static GetClientHistoryDataHandler mSingleton = null;
    
    private GetClientHistoryDataHandler() {
        // don't need anything
    }
    
    public static final synchronized GetClientHistoryDataHandler getInstance() {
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
            mSingleton = new GetClientHistoryDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    /**
     * For uid "5", pageId 2, targetId "8" and no last message id, the query is
     * userid=5&pageid=2&targetid=8. lastmessageid is added only when the id is neither null nor
     * empty, since TextUtils.isEmpty treats both alike.
     */
    public void publishTask(Object dataHander, String uid,int pageId,String targetId,String lastMessageId) {
        String postData = "userid=" + uid;
        postData += "&pageid=" + pageId; 
        postData += "&targetid=" + targetId;
        if(!TextUtils.isEmpty(lastMessageId)) {
            postData += "&lastmessageid=" + lastMessageId;
        }
        
        String resourcePath = HOMEURL + CLIENT_HISTORY_URL + postData;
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
