/*
 * Fetches the list of new notices with a GET request and returns it to the caller as a vector of
 * Message. publishTask queues the fixed URL through the base class. saveData runs after the reply
 * is parsed and forwards element 0 when it is a vector.
 */
package com.brivarel.data;

import com.brivarel.data.messages.Message;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class GetNewNoticeListDataHandler extends DataHandler{
    private static final String TAG = "GetNewNoticeDataHandler";
    private static final String NEW_NOTICE_LIST_URL = "/Client/client_user/get_new_notice_list";
    private static GetNewNoticeListDataHandler mSingleton = null;
    
    private GetNewNoticeListDataHandler() {
        // don't need anything
    }
    
    public static final synchronized GetNewNoticeListDataHandler getInstance() {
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
            mSingleton = new GetNewNoticeListDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    public void publishTask(Object dataHander) {
        String resourcePath = HOMEURL + NEW_NOTICE_LIST_URL;
        L.d(TAG," url = " + resourcePath);
        super.publishTask(dataHander, resourcePath, "GET", null);
    }

    @Override
    public void saveData(Task task, Vector<Object> result) {
        // A missing result, a canceled or failed task, or a non-vector element 0 all end in a null
        // callback, so the caller's loadData must accept null.
        if (result == null || task.isCanceled() || task.isFailed()) {
            doCallBack(task, null);
            return;
        } 

        Object obj = result.elementAt(0);
        if (obj instanceof Vector) {
            Vector<Message> msgList = (Vector<Message>) obj;
            doCallBack(task, msgList);
        } else{
        	doCallBack(task,null);
        }
    }

}
