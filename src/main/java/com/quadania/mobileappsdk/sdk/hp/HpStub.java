/*
 * Forwards calls to an optional HpSdk class through reflection, so the host works whether or not
 * that class is packaged. The static block resolves the class and its methods once, when the class
 * loads. If the class or a method lookup fails, that field and every field looked up after it stay
 * null. Each public method logs its name, then does nothing when its Method is null, and otherwise
 * invokes it statically. The init and login forwards return one of three status codes, while the
 * lifecycle forwards return nothing and discard any exception.
 */
package com.quadania.mobileappsdk.sdk.hp;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * HpSdk 的 Java 桩，通过反射调用，未集成时忽略。
 */
public class HpStub {

    /**
     * Each field is null when the class, this method, or any lookup earlier in the static block
     * failed, because one catch covers them all.
     */
    private static Method HpSdk_Initialize = null;
    private static Method HpSdk_OnGiantSdkFinishedInit = null;
    private static Method HpSdk_OnGiantUserLogin = null;
    private static Method HpSdk_OnStart = null;
    private static Method HpSdk_OnRestart = null;
    private static Method HpSdk_OnResume = null;
    private static Method HpSdk_OnPause = null;
    private static Method HpSdk_OnStop = null;
    private static Method HpSdk_OnDestroy = null;

    /**
     * Status codes: 0 means the call was made, 1 means the target was never resolved, 2 means
     * invoke threw.
     */
    private static final int HPSDK_METHOD_OK = 0;
    private static final int HPSDK_METHOD_UNIMPL = 1;
    private static final int HPSDK_METHOD_EXCEPTION = 2;

    static {
        try {
            // A missing class throws ClassNotFoundException, and a missing method throws
            // NoSuchMethodException; both end in the catch below.
            Class<?> HpSdk = Class.forName("com.quadania.hpsdk.HpSdk");

            HpSdk_Initialize = HpSdk.getMethod("Initialize", Context.class);
            HpSdk_OnGiantSdkFinishedInit = HpSdk.getMethod("OnGiantSdkFinishedInit", String.class, String.class, String.class);
            HpSdk_OnGiantUserLogin = HpSdk.getMethod("OnGiantUserLogin", String.class, String.class, String.class);
            HpSdk_OnStart = HpSdk.getMethod("OnStart");
            HpSdk_OnRestart = HpSdk.getMethod("OnRestart");
            HpSdk_OnResume = HpSdk.getMethod("OnResume");
            HpSdk_OnPause = HpSdk.getMethod("OnPause");
            HpSdk_OnStop = HpSdk.getMethod("OnStop");
            HpSdk_OnDestroy = HpSdk.getMethod("OnDestroy");
        } catch (Exception e) {
            Log.d("HpStub", "static initializer: load HpSdk fail, ignore");
        }
    }


    public static int Initialize(Context context) {
        Log.d("HpStub", "Initialize");

        if (HpSdk_Initialize == null)
            return HPSDK_METHOD_UNIMPL;

        try {
            // A null receiver only works for a static target. A non-static target would throw
            // NullPointerException, which maps to 2, as does any error the target throws (wrapped
            // in InvocationTargetException).
            HpSdk_Initialize.invoke(null, context);

            return HPSDK_METHOD_OK;
        } catch (Exception e) {
            return HPSDK_METHOD_EXCEPTION;
        }

    }


    /**
     * The three strings are passed through unchanged in this order, matching the String, String,
     * String signature resolved above.
     */
    public static int OnGiantSdkFinishedInit(String giant_device_id, String giant_supplier_id, String app_id) {
        Log.d("HpStub", "OnGiantSdkFinishedInit");

        if (HpSdk_OnGiantSdkFinishedInit == null)
            return HPSDK_METHOD_UNIMPL;

        try {
            HpSdk_OnGiantSdkFinishedInit.invoke(null, giant_device_id, giant_supplier_id, app_id);

            return HPSDK_METHOD_OK;
        } catch (Exception e) {
            return HPSDK_METHOD_EXCEPTION;
        }
    }


    public static int OnGiantUserLogin(String openid, String openkey, String session_id) {
        Log.d("HpStub", "OnGiantUserLogin");

        if (HpSdk_OnGiantUserLogin == null)
            return HPSDK_METHOD_UNIMPL;

        try {
            HpSdk_OnGiantUserLogin.invoke(null, openid, openkey, session_id);

            return HPSDK_METHOD_OK;
        } catch (Exception e) {
            return HPSDK_METHOD_EXCEPTION;
        }
    }


    /**
     * The lifecycle forwards give the caller no status, so an unresolved or failing target cannot
     * be told apart from success.
     */
    public static void OnStart() {
        Log.d("HpStub", "OnStart");

        if (HpSdk_OnStart == null) return;

        try {
            HpSdk_OnStart.invoke(null);
        } catch (Exception e) { }

    }


    public static void OnRestart() {
        Log.d("HpStub", "OnRestart");

        if (HpSdk_OnRestart == null) return;

        try {
            HpSdk_OnRestart.invoke(null);
        } catch (Exception e) { }

    }


    public static void OnResume() {
        Log.d("HpStub", "OnResume");

        if (HpSdk_OnResume == null) return;

        try {
            HpSdk_OnResume.invoke(null);
        } catch (Exception e) { }

    }


    public static void OnPause() {
        Log.d("HpStub", "OnPause");

        if (HpSdk_OnPause == null) return;

        try {
            HpSdk_OnPause.invoke(null);
        } catch (Exception e) { }

    }


    public static void OnStop() {
        Log.d("HpStub", "OnStop");

        if (HpSdk_OnStop == null) return;

        try {
            HpSdk_OnStop.invoke(null);
        } catch (Exception e) { }

    }


    public static void OnDestroy() {
        Log.d("HpStub", "OnDestroy");

        if (HpSdk_OnDestroy == null) return;

        try {
            HpSdk_OnDestroy.invoke(null);
        } catch (Exception e) { }

    }

}
