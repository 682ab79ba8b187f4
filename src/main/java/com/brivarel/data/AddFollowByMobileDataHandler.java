/*
 * Posts a mobile number to the follow-by-mobile endpoint. The reply is reduced to a single User
 * for the caller: the first user of the returned list, or null.
 */
package com.brivarel.data;

import com.brivarel.data.user.User;
import com.brivarel.engine.base.Task;
import com.brivarel.util.L;

import java.net.URLEncoder;
import java.util.Vector;

public class AddFollowByMobileDataHandler extends DataHandler {

	private static final String TAG = "AddFollowByMobileDataHandler";
	private static final String AddFollowByMobileURL = "/Client/client_weibo/add_follow_by_mobile";
	private static AddFollowByMobileDataHandler mSingleton = null;
	
    private AddFollowByMobileDataHandler(){
	}

	static synchronized public boolean init(){
		
		if(mSingleton != null)
			return true;

        try
        {
        	mSingleton = new AddFollowByMobileDataHandler();
        } catch(Exception e) {
            return false;
        }

        return true;
    }
	
	static public final synchronized AddFollowByMobileDataHandler getInstance() {

		if (mSingleton == null)
			if(!init()) return null;
		return mSingleton;
	}
	
	public void publishTask(Object caller, String data) {
		
		String url = "http://www.shop.example";
		url += (AddFollowByMobileURL);
		
		byte[] pData = null;
		try {
			// The body is form-encoded as UTF-8; String.valueOf turns a null number into the text
			// "null" before encoding.
			String post = "mobile=" + URLEncoder.encode(String.valueOf(data), "utf-8");
			pData = post.getBytes("utf-8");
		} catch (Exception e) {
		}
		
        L.d(TAG,  " url = " + url + " mobile = " + data);
        // If encoding fails, pData is still null at this point and the POST is sent with that null
        // body.
        super.publishTask(caller, url, "POST", null, pData);

	}
	

	/*
	 * Returns the first user of the result list, or null.
	 */
	@Override
	public void saveData(Task task, Vector<Object> dataObj) {

		// The task null check comes before any task method is called; doCallBack then receives the
		// null task.
		if(dataObj == null || task == null || task.isCanceled() || task.isFailed())
		{
			doCallBack(task, null);
			return;
		}
		
		// Index 0 holds either a vector of users or some other object. Only the vector case can
		// produce a user, and an empty vector yields null.
		Object obj = dataObj.elementAt(0);
		if(obj instanceof Vector){
			
			Vector<User> userlist =(Vector<User>) obj;
			if(userlist.size() == 0){
				doCallBack(task, null);
				return;
			}
			
			doCallBack(task, userlist.elementAt(0));
			return;
		}
		
		// A string reply falls through to the null callback below.
		if(obj instanceof String){
			
		}
		
		doCallBack(task, null);
		
	}
	
	
}
