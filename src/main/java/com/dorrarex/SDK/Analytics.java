package com.dorrarex.SDK;

import android.content.Context;

import com.dorrarex.SDK.orm.BuryPointDataItem;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own measurements ("bury points"): each is a BuryingPointTable row, sent with the log
 * after an ad closes.
 */
class Analytics {
    static void report(String tag, Map params, int type) {
        store(type, params, 0, 0);
    }

    static void track(String name, HashMap<String, Object> params, int type, long timeSpent) {
        store(type, params, timeSpent, 0);
    }

    static void logEvent(String name, Map<String, String> params, int type) {
        store(type, params, 0, 0);
    }

    private static void store(int type, Map params, long duration, int subType) {
        Context context = Dorrarex.sharedInstance().getAppContext();
        if (context == null) {
            return;
        }
        BuryPointDataItem item = new BuryPointDataItem();
        item.setCurrentTimeMillis(System.currentTimeMillis());
        item.setEventType(type);
        item.setInfo(params == null ? null : new JSONObject(params).toString());
        item.setDuration(duration);
        item.setSubType(subType);
        DbAccessor.getInstance(context).insert(item, null);
    }
}
