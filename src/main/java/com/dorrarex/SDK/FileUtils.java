package com.dorrarex.SDK;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

class FileUtils {
    /** Makes the cache's video, end card and splash folders. */
    static void prepareFiles(Context context) {
        if (CommonUtils.getStoragePath(context) == null) {
            return;
        }
        CacheManager.getVideoDir().mkdirs();
        CacheManager.getEndCardDir().mkdirs();
        CacheManager.getSplashDir().mkdirs();
    }

    /**
     * Deletes, in the background, the splash files of earlier ads: every file in the splash
     * folder but the current ad's. The URL template has no file.
     */
    static void removeAdFiles(Context context, String videoPath, String endCardPath, String urlTemplate) {
        File[] files = CacheManager.getSplashDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String path = files[i].getAbsolutePath();
            if (!path.equals(videoPath) && !path.equals(endCardPath)) {
                CacheManager.getInstance().clearAsync(path);
            }
        }
    }

    static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
