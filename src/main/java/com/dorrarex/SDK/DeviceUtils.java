package com.dorrarex.SDK;

import android.os.Build;

class DeviceUtils {
    static String getUserAgent() {
        String ua = System.getProperty("http.agent");
        return ua != null ? ua : "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
