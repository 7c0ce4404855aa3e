// Stand-in for the Kuaishou OpenSDK (com.kwai), which no registry serves: the Kuaishou apps by platform name and how to reach them.
package com.kwai;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class KwaiApps {
    public static String packageOf(String platform) {
        return "nebula_app".equals(platform) ? "com.kuaishou.nebula" : "com.smile.gifmaker";
    }

    /**
     * Hands the request to the first platform's app that takes it; false when none is installed.
     */
    public static boolean send(Activity activity, String action, String[] platforms, Bundle extras) {
        for (String platform : platforms) {
            try {
                activity.getPackageManager().getPackageInfo(packageOf(platform), 0);
                activity.startActivity(new Intent("com.kwai.opensdk." + action)
                        .setPackage(packageOf(platform)).putExtras(extras));
                return true;
            } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                // try the next platform
            }
        }
        return false;
    }
}
