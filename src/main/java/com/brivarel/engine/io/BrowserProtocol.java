package com.brivarel.engine.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivarel.application.page.PageManager;
import com.brivarel.engine.io.core.IOProtocol;
import com.brivarel.engine.io.core.IOResponse;
import com.brivarel.util.L;

public class BrowserProtocol extends IOProtocol
{
    public static final String HEADER = "browser://";

    /**
     * @see IOProtocol#init()
     */
    @Override
    public boolean init()
    {
        setType(5);
        return true;
    }

    /**
     * @see IOProtocol#validateRequest(IOTask)
     */
    @Override
    public boolean validateRequest(IOTask task)
    {
        Object data = task.getData();
        if (null == data || false == (data instanceof String))
        {
            if (L.DEBUG)
                L.d("BrowserProtocol", "Invalid Parameters - data=" + data);
            return false;
        }
        String url = (String)data;
        // This removes the first ten characters, the header's length, without checking that they
        // are the header. A string shorter than that makes substring throw.
        url = url.substring(HEADER.length());
        task.setData(url);
        
        return true;
    }

    /**
     * @see IOProtocol#handleRequest(IOTask)
     */
    @Override
    public IOResponse handleRequest(IOTask task)
    {
    	IOResponse response = null;
        try
        {
	    	response = new IOResponse();
            response.setTask(task);
            Context context = PageManager.getInstance().getAppContext();
            // With no app context nothing is attempted, and the response keeps whatever code a new
            // IOResponse starts with.
            if (context != null)
            {
                boolean isOK = openBrowser((String)task.getData());
                if (!isOK)
                {
                    // Code 10001 marks a failed launch or any other exception, and 10002 marks an
                    // OutOfMemoryError.
                    response.setCode(10001, "Browser: Failed to Connect " + task.getData());
                }
            }
        }
        catch (OutOfMemoryError e)
        {
            if (L.ERROR)
            	L.e("BrowserProtocol", "OOM in handling request");
            // response is null only if creating it threw, so this guard avoids a second failure
            // inside the handler.
            if (null != response)
            {
            	response.setCode(10002, "Browser: " + e.getMessage());
            }
        }
        catch (Exception e)
        {
            if (L.ERROR)
            	L.e("BrowserProtocol", "Unknown Exception in handling request");
            if (null != response)
            {
                response.setCode(10001, "Browser: " + e.getMessage());
            }
        }
        return response;
    }

    /**
     * @see IOProtocol#handleResponse(IOResponse)
     */
    @Override
    public int handleResponse(IOResponse response)
    {
        // Only code 0 counts as success; a missing response or any non-zero code gives -1.
        return (null == response) ? -1 : 
        	(response.getCode() == 0) ? 0 : -1;
    }

    /**
     * @see IOProtocol#retryRequest(IOTask)
     */
    @Override
    public boolean retryRequest(IOTask task)
    {
        // Open Browser shall not retry
        return false;
    }

    /**
     * @see IOProtocol#cancelRequest(IOTask)
     */
    @Override
    public void cancelRequest(IOTask task)
    {
        // Nothing to cancel
    }

    public void finishRequest(IOTask task)
    {
        // Nothing to do
    }
    
    /**
     * @see IOProtocol#exit()
     */
    @Override
    public boolean exit()
    {
        return true;
    }
    
    /**
     * Open a URL in Browser
     * 
     * @param 
     *            url - URL to open
     */
    private boolean openBrowser(String url)
    {
        boolean opened = false;
        if (url != null)
        {
            String fullUrl = (!url.startsWith("http://") && !url.startsWith("https://")) ? ("http://" + url) : url;
            try
            {
                // Open browser
                Uri uri = Uri.parse(fullUrl);
                Intent intentOpenBrowser = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity launch from a non-Activity context.
                intentOpenBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            Context context = PageManager.getInstance().getAppContext();
	            if (context != null)
	            {
	                context.startActivity(intentOpenBrowser);
	            }
	            // This reports true even when the context is null and nothing was started. false
	            // comes only from an exception, such as when no app can handle the intent.
	            opened = true;
            }
            catch (Exception ex)
            {
                if (L.DEBUG)
                    L.d("HandleMidlet", "openBrowser pop exception " + ex);
            }
        }
        return opened;
    }
    
}
