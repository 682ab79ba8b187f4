package com.umeng.common;

/**
 * Stand-in for the Umeng SDK's log helper; forwards to android.util.Log.
 */
public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
