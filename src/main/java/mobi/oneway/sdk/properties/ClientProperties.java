package mobi.oneway.sdk.properties;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

/**
 * The host app as the SDK sees it, set by OnewaySdk.configure.
 */
public class ClientProperties {
    private static Context applicationContext;
    private static WeakReference<Activity> activity = new WeakReference<Activity>(null);
    private static String publishId;
    private static boolean testMode;

    public static void configure(Activity act, String pid) {
        applicationContext = act.getApplicationContext();
        activity = new WeakReference<Activity>(act);
        publishId = pid;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static Activity getActivity() {
        return activity.get();
    }

    public static String getPublishId() {
        return publishId;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static String getAppName() {
        return applicationContext.getPackageName();
    }

    public static String getAppVersion() {
        try {
            return applicationContext.getPackageManager().getPackageInfo(getAppName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
