package com.brivarel.engine.io;

import com.brivarel.engine.io.core.IOResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Opens HTTP connections. There is one network setting, the direct one: a proxy is taken from
 * the JVM's http.proxyHost/http.proxyPort properties by HttpURLConnection itself.
 */
public class NetConnection {

    /** connect and read timeout in ms */
    private static final int TIMEOUT = 30000;

    private static NetConnection mSingleton = null;

    /** set once the current setting got an HTTP answer */
    private boolean mValid = false;

    private NetConnection() {
    }

    public static synchronized NetConnection getInstance() {
        if (mSingleton == null) {
            mSingleton = new NetConnection();
        }
        return mSingleton;
    }

    /**
     * @param timeouts whether connect and read time out
     * @return a HttpURLConnection, or null if the URL is not http
     */
    public Object getConnection(String url, boolean timeouts) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        if (!(conn instanceof HttpURLConnection)) {
            return null;
        }
        HttpURLConnection http = (HttpURLConnection) conn;
        // HttpProtocol follows redirects itself
        http.setInstanceFollowRedirects(false);
        if (timeouts) {
            http.setConnectTimeout(TIMEOUT);
            http.setReadTimeout(TIMEOUT);
        }
        return http;
    }

    public void setRequestMethod(Object conn, String method) throws IOException {
        HttpURLConnection http = (HttpURLConnection) conn;
        http.setRequestMethod(method);
        // the POST body is written before the response code is read
        http.setDoOutput(HttpProtocol.POST.equals(method));
    }

    public void setRequestProperty(Object conn, String key, String value) {
        ((HttpURLConnection) conn).setRequestProperty(key, value);
    }

    /**
     * @return the value, or null if absent
     */
    public String getHeaderField(Object conn, String name) throws IOException {
        return ((HttpURLConnection) conn).getHeaderField(name);
    }

    /**
     * Sends the request if not yet sent.
     * @return the status code, or -1 if the answer is not valid HTTP
     */
    public int getResponseCode(Object conn) throws IOException {
        return ((HttpURLConnection) conn).getResponseCode();
    }

    public void validate() {
        mValid = true;
    }

    public boolean isValid() {
        return mValid;
    }

    public boolean hasMoreSettings() {
        return false;
    }

    /** Switches to the next setting; the direct setting is the only one. */
    public void getNextSetting() {
    }

    /** Back to the first setting, not yet validated. */
    public void reset() {
        mValid = false;
    }

    /**
     * @return false for an answer that did not come from the server asked; cache hits have no
     *         connection and are valid
     */
    public boolean isValidResponse(IOResponse response) {
        return response != null;
    }
}
