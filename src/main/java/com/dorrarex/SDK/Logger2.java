package com.dorrarex.SDK;

import android.util.Log;

/**
 * Tagged log lines of the SDK. The message is a format when arguments follow it.
 */
class Logger2 {
    static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    static void info(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    static void warn(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    static void error(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    private static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(fmt);
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder(String.valueOf(fmt));
            for (Object a : args) {
                sb.append(' ').append(a);
            }
            return sb.toString();
        }
    }
}
