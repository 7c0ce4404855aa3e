package com.taldarix.sdk.proguard;

import android.content.Context;

/**
 * The application context the SDK works with, set by TaldarixApi.registerApp.
 */
public class AppContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
