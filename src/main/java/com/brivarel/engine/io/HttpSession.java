package com.brivarel.engine.io;

import java.util.Hashtable;

public class HttpSession
{
	/**
	 * Static, so every HttpSession shares one store, created by the first init().
	 */
	private static Hashtable<String, String> storage = null;

    /**
     * Initialization of session storage
     * 
     * @return true if succeeded
     */
    public boolean init()
    {
        boolean initialized = false;
        try {
        	if (storage == null)
        	{
        		storage = new Hashtable<String, String>();
        	}
            initialized = true;
		} catch (Exception e)
		{
		}
        return initialized;
    }

    /**
     * Fetches Session Data
     * 
     * @param key -
     *            key to look up session data
     * @return session data at given key
     */
    public String get(String key)
    {
    	String session = null;
    	// Null or empty keys never match.
    	if (null == key || 0 == key.length())
    	{
    		return null;
    	}
    	// init() must have run first, because storage is null until then.
    	Object result = storage.get(key);
    	if (null != result)
    	{
    		session = (String)result;
    	}
        return session;
    }

    /**
     * Records Session Data
     * 
     * @param key   key to store session data
     * @param data  session data to be stored
     */
    public void set(String key, String data)
    {
		// Null or empty keys and values are ignored, so set() cannot clear an entry.
		if (null == key || 0 == key.length()
				|| null == data || 0 == data.length())
		{ 
			return;
		}
    	storage.put(key, data);
    }
}
