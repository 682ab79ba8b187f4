/*
 * Asks the server for the current user's unread counts with a GET request and merges them into the
 * logged-in user held by UserInfo. publishTask queues the request through the base class. saveData
 * runs after parsing, copies the counts and hands the updated user to the caller's IDataHandler.
 */
package com.brivarel.data;

import com.brivarel.data.user.User;
import com.brivarel.data.user.UserInfo;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.util.Vector;

public class GetNewNoticeCountDataHandler extends DataHandler{
    private static final String TAG = "GetNewNoticeDataHandler";
    private static final String NEW_NOTICE_URL = "/Client/client_user/get_new_notice";
    private static GetNewNoticeCountDataHandler mSingleton = null;
    
    private GetNewNoticeCountDataHandler() {
        // don't need anything
    }
    
    public static final synchronized GetNewNoticeCountDataHandler getInstance() {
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
            mSingleton = new GetNewNoticeCountDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    public void publishTask(Object dataHander) {
        String resourcePath = HOMEURL + NEW_NOTICE_URL;
        L.d(TAG," url = " + resourcePath);
        super.publishTask(dataHander, resourcePath, "GET", null);
    }

    @Override
    public void saveData(Task task, Vector<Object> result) {
        if (result == null || task.isCanceled() || task.isFailed()) {
            doCallBack(task, null);
            return;
        } 

        // When element 0 is a User, only its four counters (new fans, new messages, post replies
        // and total news) are copied onto the stored user. The callback then receives that stored
        // user, which is null if UserInfo holds none. Any other element is passed to the caller
        // unchanged.
        Object obj = result.elementAt(0);
        if (obj instanceof User) {
            User new_user = (User) obj;
            User user = UserInfo.getInstance().getUser();
            if(user != null) {
                user.setNewfanscount(new_user.getNewfanscount());
                user.setNewmessagecount(new_user.getNewmessagecount());
                user.setPostreplayscount(new_user.getPostreplayscount());
                user.setTotalnews(new_user.getTotalnews());
            }
            doCallBack(task, user);
        } else {
        	doCallBack(task,obj);
        }
    }

}
