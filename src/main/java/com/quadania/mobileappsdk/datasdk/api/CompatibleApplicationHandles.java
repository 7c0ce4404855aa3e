package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * The work that GADCSDKApi hands off around its events: app start and background, the installed
 * app list (at most once a day), and the payment-page and login-search requests.
 */
public class CompatibleApplicationHandles {
    static final String APP_LIST_EVENT = "app_list";
    static final long APP_LIST_INTERVAL = 24 * 60 * 60 * 1000L;
    private static int startedActivities;
    private static Application hooked;

    /**
     * When the app goes to the background, the queued event files are zipped and uploaded.
     */
    public static void onActivityStop(Activity activity, boolean toBackground) {
        if (toBackground && activity != null) {
            GADCFile.traverseToZipAndUpload(activity.getApplicationContext());
        }
    }

    public static synchronized void hookApplicationLifecycleCallbacks(Context context) {
        if (context == hooked || !(context instanceof Application)) {
            return;
        }
        hooked = (Application) context;
        startedActivities = 0;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities = Math.max(0, startedActivities - 1);
                onActivityStop(activity, startedActivities == 0);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Fetches the device's OAID, which later events carry.
     */
    public static void initEvent(Context context) {
        try {
            GADCBaseMsa.initEntry(context);
        } catch (Throwable e) {
            GADCLog.d(e, "initEvent oaid");
        }
    }

    public static void installedAppListEvent(Context context, String extraData) {
        long now = System.currentTimeMillis();
        if (GADCPreferences.hasAppListTimeInternal(context)
                && now - GADCPreferences.getAppListTimeInternal(context) < APP_LIST_INTERVAL) {
            return;
        }
        GADCPreferences.saveAppListTimeInternal(context, now);
        GADCSDKApi.instance(context).installedAppListEvent(APP_LIST_EVENT, extraData,
                GADCWritePolicy.GADC_WriteDataPolicyFile, false);
    }

    public static void beforePayEvent(final Context context, String eventData, Map<String, Object> baseData) {
        final Map<String, String> content = content(eventData, baseData);
        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GADCUploader.doMpayRecomm(context, content);
            }
        });
    }

    public static void beforeLoginEvent(final Context context, final String eventData, Map<String, Object> baseData) {
        final Map<String, String> content = content(eventData, baseData);
        GADCThreadPool.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                GADCUploader.dologinSearch(context, content, eventData);
            }
        });
    }

    /**
     * The base data and the event's own fields, as text.
     */
    private static Map<String, String> content(String eventData, Map<String, Object> baseData) {
        Map<String, String> content = new HashMap<String, String>();
        for (Map.Entry<String, Object> e : baseData.entrySet()) {
            if (e.getValue() != null) {
                content.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        try {
            if (!TextUtils.isEmpty(eventData)) {
                JSONObject json = new JSONObject(eventData);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    content.put(key, json.optString(key));
                }
            }
        } catch (Exception e) {
            GADCLog.d(e, "event data is not json");
        }
        return content;
    }
}
