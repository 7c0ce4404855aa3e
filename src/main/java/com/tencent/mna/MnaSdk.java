package com.tencent.mna;

import android.content.Context;

/**
 * Entry state of the acceleration SDK: the application context that the SDK core hands in.
 */
public class MnaSdk {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * @return 应用上下文，未初始化时为null
     */
    public static Context getContext() {
        return sContext;
    }
}
