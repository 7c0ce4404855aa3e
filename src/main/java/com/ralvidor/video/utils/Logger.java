/*
 * Passes messages to android.util.Log by priority: errors and warnings are always written, while
 * info and debug are written only while debugEnabled is set.
 */
package com.ralvidor.video.utils;

import android.util.Log;

public class Logger {
    /**
     * 是否启用DEBUG日志
     */
    private static boolean debugEnabled = true;

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * Any priority other than the four used here is dropped.
     */
    private static void print(int priority, String tag, String msg) {
        if (priority == Log.ERROR) {
            Log.e(tag, msg);
        } else if (priority == Log.WARN) {
            Log.w(tag, msg);
        } else {
            if (debugEnabled && priority == Log.INFO) {
                Log.i(tag, msg);
            } else if (debugEnabled && priority == Log.DEBUG) {
                Log.d(tag, msg);
            }
        }
    }
}
