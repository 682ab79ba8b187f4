/*
 * Fetches notifications with a GET request and reports only the first one to the caller.
 * publishTask queues the fixed URL through the base class. saveData runs after parsing and picks a
 * single Message out of the parsed list.
 */
package com.brivarel.data;

import com.brivarel.data.messages.Message;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class GetNotificationDataHandler extends DataHandler{
    private static final String TAG = "GetNotificationDataHandler";
    private static final String NEW_NOTIFICATION_URL = "/Client/Notice/index";
    private static GetNotificationDataHandler mSingleton = null;
    
    private GetNotificationDataHandler() {
        // don't need anything
    }
    
    public static final synchronized GetNotificationDataHandler getInstance() {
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
            mSingleton = new GetNotificationDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    public void publishTask(Object dataHander) {
        String resourcePath = HOMEURL + NEW_NOTIFICATION_URL;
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
        if (obj instanceof Vector) {
            Vector<Message> msglist = (Vector<Message>) obj;
            // Only the first message is kept and the rest of the list is dropped. An empty list,
            // like a non-vector element 0, gives a null callback instead of an exception from
            // elementAt.
            Message msg = msglist.isEmpty() ? null : msglist.elementAt(0);
            doCallBack(task, msg);
        } else {
            doCallBack(task, null);
        }
    }

}
