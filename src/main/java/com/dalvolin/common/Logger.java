package com.dalvolin.common;

import android.util.Log;

/**
 * 日志开关：用 {@code adb shell setprop log.tag.<TAG> DEBUG} 打开
 */
public final class Logger {

    private Logger() {
    }

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }
}
