package com.dorrarex.SDK;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's identity on the ad server, and the base of every request body. A new app id is
 * stored with "firstLaunch", which sends the first start through the first-launch preload.
 */
class ApiRequest {
    private Context context;
    private String appId;
    private String appKey;

    void init(Context context, String storedAppId, String appID, String appKey) {
        this.context = context.getApplicationContext();
        this.appId = appID;
        this.appKey = appKey;
        if (appID != null && !appID.equalsIgnoreCase(storedAppId)) {
            PrefsHelper prefs = new PrefsHelper(context);
            prefs.putString("appid", appID);
            prefs.putString("firstLaunch", "true");
        }
    }

    synchronized String getAppId() {
        return appId;
    }

    /**
     * A fresh body each call: its own request id, the app id, a signature over id, key and time,
     * app and device.
     */
    JSONObject getBaseJson() {
        JSONObject json = new JSONObject();
        long timestamp = System.currentTimeMillis();
        try {
            json.put("requestID", CommonUtils.createRequestId());
            json.put("appID", appId);
            json.put("timestamp", timestamp);
            json.put("sign", CommonUtils.md5(appId + appKey + timestamp));
            JSONObject app = new JSONObject();
            app.put("bundle", context.getPackageName());
            try {
                app.put("ver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.warn("Dorrarex", "no package info");
            }
            json.put("app", app);
            JSONObject device = new JSONObject();
            device.put("os", "Android");
            device.put("osv", Build.VERSION.RELEASE);
            device.put("make", Build.MANUFACTURER);
            device.put("model", Build.MODEL);
            device.put("ua", DeviceUtils.getUserAgent());
            device.put("sdkVer", Dorrarex.Dorrarex_SDK_VERSION_STRING);
            json.put("device", device);
        } catch (JSONException e) {
            Logger2.error("Dorrarex", "base json: %s", e.getMessage());
        }
        return json;
    }

    JSONObject getRequestJson() {
        return getBaseJson();
    }

    String getUdid() {
        Identifiers ids = Dorrarex.sharedInstance().getAdvertisingIdHelper();
        return ids == null ? null : ids.getId();
    }
}
