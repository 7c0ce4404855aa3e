package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;

/**
 * App helpers.
 */
public class AppUtils {

    public static boolean isAppInstalled(String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
