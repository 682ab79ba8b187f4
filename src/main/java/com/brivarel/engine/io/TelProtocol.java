package com.brivarel.engine.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivarel.application.page.PageManager;
import com.brivarel.engine.io.core.IOProtocol;
import com.brivarel.engine.io.core.IOResponse;
import com.brivarel.util.L;

/**
 * TelProtocol.java
 * tel协议
 */
public class TelProtocol extends IOProtocol{

	/**
	 * 初始化
	 */
	@Override
	public boolean init() {
		setType(4);
		return true;
	}

	/**
	 * 退出
	 */
	@Override
	public boolean exit() {
		return true;
	}

	@Override
	public boolean validateRequest(IOTask request) {
		boolean valid = false;
		
		Object data = request.getData();
		
		if(data == null || !(data instanceof String)){
			if(L.DEBUG)L.d("TelProtocol", "Invalid Parameters - data=" + data);
		} else {
			
			String sNum = ((String)data).substring("tel://".length());
			
			if(sNum == null || sNum.length() <= 0){
				if(L.WARN)L.w("tel", "Invalid Address - data = " + data);
			} else {
				request.setData(sNum);
				valid = true;
			}
						
		}
		return valid;
	}

	@Override
	public IOResponse handleRequest(IOTask request) {
		IOResponse response = null;
		try{
			response = new IOResponse();
			response.setTask(request);
			
			// The String cast depends on validateRequest having replaced the data first.
			boolean bRet = dialNumber((String)request.getData());
			if(!bRet)response.setCode(10001, "Tel: Failed to Dial Number");
		} catch (OutOfMemoryError e) {
			if(L.ERROR)L.e("TelProtocol", "OOM in handling request");
			if(response != null)
				response.setCode(10002, "Tel: " + e.getMessage());
		} catch (Exception e) {
			if(L.ERROR)L.e("TelProtocol", "Unknown Exception in handling request");
			if(response != null)
				response.setCode(10001, "Tel: " + e.getMessage());
		} 
		
		return response;
	}
	
	@Override
	public int handleResponse(IOResponse response) {
		// A null response counts as failure, the same as a nonzero code.
		if(response != null && response.getCode() == 0)
			return 0;
		else
			return -1;
	}

	@Override
	public boolean retryRequest(IOTask request) {
		return false;
	}

	@Override
	public void cancelRequest(IOTask request){	
	}

	@Override
	public void finishRequest(IOTask request) {
	}
    
    private boolean dialNumber(String phonenum) {
		boolean ret = false;
        try{
        	// The stored number had its scheme stripped, so "5551234" becomes "tel:5551234" before
        	// parsing.
        	if( !phonenum.startsWith("tel:") )
                phonenum = "tel:" + phonenum;
        	Uri number = Uri.parse( phonenum );
        	Intent callIntent = new Intent( Intent.ACTION_DIAL, number );
        	// NEW_TASK is needed because the activity is started from the application context
        	// rather than an activity.
        	callIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            Context context = PageManager.getInstance().getAppContext();
            if( context != null )
            	context.startActivity( callIntent );
            // This is reached even when the context is null and nothing starts; only an exception
            // returns false.
            ret = true;
        }catch( Exception ex ){
        	if(L.ERROR)L.e("HandleMidlet", "dial Number pop exception ",ex);
        }
        return ret;
    }
}
