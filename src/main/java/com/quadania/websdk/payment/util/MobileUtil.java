/*
 * Reports the running device's Android API level and release version string, both read from
 * Build.VERSION.
 */
package com.quadania.websdk.payment.util;

import android.os.Build;

public class MobileUtil {

    public static int getMobileVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getMobileAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
