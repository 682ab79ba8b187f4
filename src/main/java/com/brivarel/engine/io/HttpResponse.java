package com.brivarel.engine.io;

import com.brivarel.engine.io.core.IOResponse;
import com.brivarel.engine.io.httpcache.HttpCacheObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * The answer to one HTTP request. parseHeaderFields() keeps the header values, so they stay
 * readable after close().
 */
public class HttpResponse extends IOResponse {

    private Object mConnection;
    private InputStream mIn;
    private boolean mClosed = false;
    /** media type without parameters, never null */
    private String mContentType = "";
    /** -1 if unknown */
    private int mContentLength = -1;
    /** absolute time in ms, 0 if none */
    private long mExpireTime = 0;
    private boolean mCacheAllowed = false;
    private HttpCacheObject mCacheObject;

    /** Sets the HTTP status code. */
    public void setCode(int code) {
        setCode(code, null);
    }

    public void setErrMessage(String message) {
        setCode(getCode(), message);
    }

    public Object getConnection() {
        return mConnection;
    }

    public void setConnection(Object connection) {
        mConnection = connection;
    }

    public OutputStream getOutputStream() throws IOException {
        if (mConnection == null) {
            return null;
        }
        return ((HttpURLConnection) mConnection).getOutputStream();
    }

    public synchronized InputStream getInputStream() throws IOException {
        if (mIn == null && mConnection != null) {
            mIn = ((HttpURLConnection) mConnection).getInputStream();
        }
        return mIn;
    }

    public void parseHeaderFields() {
        if (mConnection == null) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) mConnection;
        String type = conn.getContentType();
        if (type != null) {
            int i = type.indexOf(';');
            mContentType = (i == -1 ? type : type.substring(0, i)).trim();
        }
        mContentLength = conn.getContentLength();

        // Cache-Control max-age, else Expires
        long expire = 0;
        boolean noCache = false;
        String control = conn.getHeaderField("Cache-Control");
        if (control != null) {
            control = control.toLowerCase();
            noCache = control.indexOf("no-cache") != -1 || control.indexOf("no-store") != -1;
            int i = control.indexOf("max-age=");
            if (i != -1) {
                int start = i + "max-age=".length();
                int end = start;
                while (end < control.length() && Character.isDigit(control.charAt(end))) {
                    end++;
                }
                if (end > start) {
                    try {
                        expire = System.currentTimeMillis() + Long.parseLong(control.substring(start, end)) * 1000;
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        if (expire == 0) {
            expire = conn.getExpiration();
        }
        mExpireTime = expire;
        mCacheAllowed = !noCache && expire > System.currentTimeMillis();
    }

    public String getContentType() {
        return mContentType;
    }

    public int getContentLength() {
        return mContentLength;
    }

    /** No response header marks an encrypted body. */
    public boolean isEncoded() {
        return false;
    }

    /** No response header names a compression; 0 = none. */
    public int getCompressType() {
        return 0;
    }

    public long getCacheExpireTime() {
        return mExpireTime;
    }

    public boolean isCacheAllowed() {
        return mCacheAllowed;
    }

    public HttpCacheObject getCacheObject() {
        return mCacheObject;
    }

    public void setCacheObject(HttpCacheObject cacheObject) {
        mCacheObject = cacheObject;
    }

    /**
     * Disconnects, which also makes a read blocked on another thread return. Can be called more
     * than once and from any thread.
     */
    public void close() {
        InputStream in;
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mClosed = true;
            in = mIn;
        }
        if (mConnection != null) {
            ((HttpURLConnection) mConnection).disconnect();
        }
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
