package com.tencent.mna.base.utils;

import android.util.Log;

/**
 * 加速SDK日志
 */
public class LogUtil {
    private static final String TAG = "MNA";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
