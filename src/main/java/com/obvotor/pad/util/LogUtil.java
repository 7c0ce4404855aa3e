package com.obvotor.pad.util;

import android.util.Log;

public class LogUtil {
    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }
}
