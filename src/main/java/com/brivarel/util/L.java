package com.brivarel.util;

import android.util.Log;

/**
 * Log switch over android.util.Log. Each method checks its own flag, so unguarded calls are
 * silent while that level is off.
 */
public class L {
    public static boolean DEBUG = false;
    public static boolean INFO = false;
    public static boolean WARN = false;
    public static boolean ERROR = false;

    /**
     * Turns on info, warning and error logs; debug logs only when debug is true.
     */
    public static void turnOn(boolean debug) {
        DEBUG = debug;
        INFO = true;
        WARN = true;
        ERROR = true;
    }

    public static void turnOff() {
        DEBUG = false;
        INFO = false;
        WARN = false;
        ERROR = false;
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (INFO) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (WARN) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (ERROR) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ERROR) Log.e(tag, String.valueOf(msg), tr);
    }
}
