package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;

/**
 * Tells whether the app holds permissions.
 */
public class PermissionUtils {

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (Utils.getApp().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
