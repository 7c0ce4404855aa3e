package com.tencent.hawk.bridge;

import android.util.Log;

/**
 * Log helper of the APM bridge; accepts null messages (the GL strings are null without a GL context).
 */
public class HawkLogger {
    private static final String TAG = "TApm";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
