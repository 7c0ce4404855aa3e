package mobi.oneway.sdk.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "OnewaySdk";
    private static boolean debugMode;

    public static void debug(Object... msgs) {
        if (debugMode) {
            StringBuilder sb = new StringBuilder();
            for (Object o : msgs) {
                sb.append(o);
            }
            Log.d(TAG, sb.toString());
        }
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warning(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(Boolean debug) {
        debugMode = debug != null && debug;
    }
}
