/*
 * Posts shared content to the client_share endpoint as a UTF-8 form body and reports the server's
 * message and code back as a ResultData. One overload always sends content and type; the other
 * leaves out null fields and can add a product id.
 */
package com.brivarel.data;

import com.brivarel.application.structures.ResultData;
import com.brivarel.engine.base.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public class ClientShareDataHandler extends DataHandler {

	private static final String CLIENTSHARE = "/Client/client_share";
	private static ClientShareDataHandler mSingleton = null;
	private ClientShareDataHandler(){
	}

	/**
	 * String.valueOf makes a null value encode as the literal text "null".
	 */
	private static String encodeValue(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "utf-8");
	}

	static synchronized public boolean init(){
		
		if(mSingleton != null)
			return true;

        try
        {
        	mSingleton = new ClientShareDataHandler();
        } catch(Exception e) {
            return false;
        }

        return true;
    }
	
	static public final synchronized ClientShareDataHandler getInstance() {

		if (mSingleton == null)
			if(!init()) return null;
		return mSingleton;
	}
	
	/**
	 * publish shared content
	 */
	public void publishTask(Object caller, String content, String type) {
		
		String url = "http://www.shop.example";
		url += (CLIENTSHARE);
		
		byte[] pData = null;
		try {
			String post = "content=" + encodeValue(content) + "&" + "type=" + encodeValue(type) ;
			pData = post.getBytes("utf-8");
		} catch (Exception e) {
		}
		
        super.publishTask(caller, url, "POST", null, pData);

	}
	
	public void publishTask(Object caller, String content, String type, String productid) {
		
		String url = "http://www.shop.example";
		url += (CLIENTSHARE);
		
		byte[] pData = null;
		try {
			
			String post = "";
			// Null fields are skipped, but the separators are not adjusted: with a null content,
			// type "1" and productid "9", the body becomes "&type=1&productid=9".
			if(content != null){
			    post +=  "content=" + encodeValue(content);
			}
			
			if(type != null){
				post += ("&" + "type=" + encodeValue(type) );
			}
			
			if(productid != null){
				
				post += ("&" + "productid=" + encodeValue(productid));
			}
			pData = post.getBytes("utf-8");
		} catch (Exception e) {
		}
		
		super.publishTask(caller, url, "POST", null, pData);
	}
	
	@Override
	public void saveData(Task task, Vector<Object> dataObj) {

		if(dataObj == null || task.isCanceled() || task.isFailed())
		{
			doCallBack(task, null);
			return;
		}

		// The reply holds the message text at index 0 and the result code at index 1, both as
		// strings.
		ResultData resultData = new ResultData();
		String  msg = (String)dataObj.elementAt(0);
		resultData.setMessage(msg);
		String code = (String)dataObj.elementAt(1);
		resultData.setCode(code);
		doCallBack(task, resultData);
	}
	
	
}
