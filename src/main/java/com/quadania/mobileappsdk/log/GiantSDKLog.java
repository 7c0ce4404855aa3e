package com.quadania.mobileappsdk.log;

import android.util.Log;

/**
 * The SDK's logcat writer. It needs nothing from the SDK, so it works before IZTLibBase exists.
 */
public class GiantSDKLog {
    private static final String TAG = "GiantSDK";
    private static final GiantSDKLog INSTANCE = new GiantSDKLog();

    public static GiantSDKLog getInstance() {
        return INSTANCE;
    }

    public void v(String msg) {
        v(TAG, msg);
    }

    public void d(String msg) {
        d(TAG, msg);
    }

    public void i(String msg) {
        i(TAG, msg);
    }

    public void e(String msg) {
        e(TAG, msg);
    }

    public void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
