package com.quadania.mobileappsdk.common;

import android.app.Application;

import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.Utils;

/**
 * The app's application class: it keeps the app's open activities (through Utils) so that the SDK
 * can close them all.
 */
public class ZTBaseApplication extends Application {
    private static ZTBaseApplication instance;

    public static ZTBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    public void clearActivity() {
        ActivityUtils.finishAllActivities();
    }
}
