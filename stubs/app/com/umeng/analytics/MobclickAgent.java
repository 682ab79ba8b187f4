package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics service (MobclickAgent). Nothing is collected or sent: every
 * call is a no-op.
 */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onError(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
