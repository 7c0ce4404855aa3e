package com.ralvidor.rtc.utils;

import android.content.Context;

/**
 * Holds the application context for the engine's static helpers; set when the engine is created.
 */
public class ContextUtils {
    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
