/*
 * Sends follow and unfollow requests for a pair of user ids and reports the server's message and
 * code back to the caller. Both publish methods append the same userid and target query to
 * different endpoints and queue the request through the base class. After parsing, saveData wraps
 * the reply in a ResultData, stores it on the task and passes the task itself to the caller's
 * IDataHandler.
 */
package com.brivarel.data;

import com.brivarel.application.structures.ResultData;
import com.brivarel.engine.base.Task;

import java.util.Vector;

public class FollowOrCancelDataHandler extends DataHandler{
    private static final String FOLLOWURL = HOMEURL + "/Client/client_weibo/add_follow?";
    private static final String CANCEL_FOLLOW = HOMEURL + "/Client/client_weibo/remove_follow?";
    private static FollowOrCancelDataHandler mSingleton = null;
    
    private FollowOrCancelDataHandler() {
        // don't need anything
    }
    
    public static final synchronized FollowOrCancelDataHandler getInstance() {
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
            mSingleton = new FollowOrCancelDataHandler();
        } catch (Exception e) {
            return false;
        }

        return true;
    }
    
    /**
     * For userId "7" and targetId "9" the URL ends in add_follow?userid=7&target=9; the ids are
     * appended exactly as given, with no encoding.
     */
    public void publishFollowTask(Object dataHander, String userId,String targetId, Object extData) {
        String postData = "userid" + "=" + userId;
        postData += "&" + "target"; 
        postData += "=" + targetId;        
        String resourcePath = FOLLOWURL + postData;
        super.publishTask(dataHander, resourcePath, null, extData);
    }
    
    public void publishCancelFollowTask(Object dataHander, String userId,String targetId, Object extData) {
        String postData = "userid" + "=" + userId;
        postData += "&" + "target"; 
        postData += "=" + targetId;        
        String resourcePath = CANCEL_FOLLOW + postData;
        super.publishTask(dataHander, resourcePath, null, extData);
    }
    
    @Override
    public void saveData(Task task, Vector<Object> result) {
        if (result == null || task.isCanceled() || task.isFailed()) {
            doCallBack(task, null);
            return;
        } 

        // Element 0 holds the message and element 1 the code. The ResultData replaces the task's
        // parsed data, and the callback receives the task rather than the ResultData, so the
        // caller reads it with getData and can still reach the extData it published with.
        ResultData data = new ResultData();
        String resultMessage = (String) result.elementAt(0);
        data.setMessage(resultMessage);
        String resultCode = (String) result.elementAt(1);
        data.setCode(resultCode);
        task.setData(data);
        
        doCallBack(task, task);
    }

}
