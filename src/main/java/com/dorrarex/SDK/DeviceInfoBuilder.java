/*
 * Assembles the app and device JSON objects that describe the host app and handset. Most fields
 * take the caller's value from RequestInfoHolder's request info when it is set, and otherwise fall
 * back to a DeviceUtils lookup against the given Context. getDeviceInfo nests getExtInfo, which
 * nests getDorrarexExt, which wraps getAndroidExt, so the Android-specific fields end up under
 * ext.dorrarex.android. All methods are static and keep no state; the holder and
 * Dorrarex.sharedInstance() are read afresh on every call.
 */
package com.dorrarex.SDK;

import android.content.Context;
import android.location.Location;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBuilder {

    /**
     * The app ID falls back to Dorrarex.sharedInstance().getAppInfo() rather than to DeviceUtils,
     * while the other three fields fall back to the package's own name, package and version; each
     * override is tested only for null, so an empty string set by the caller still wins.
     */
    public static JSONObject getAppInfo(Context context) {
        Map<String, Object> app = new HashMap<>();
        app.put("appID", RequestInfoHolder.getInstance().getRequestInfo().getAppId() != null? RequestInfoHolder.getInstance().getRequestInfo().getAppId() : Dorrarex.sharedInstance().getAppInfo().getId());
        app.put("appName", RequestInfoHolder.getInstance().getRequestInfo().getAppName() != null? RequestInfoHolder.getInstance().getRequestInfo().getAppName() : DeviceUtils.getAppName(context));
        app.put("bundle", RequestInfoHolder.getInstance().getRequestInfo().getBundle() != null? RequestInfoHolder.getInstance().getRequestInfo().getBundle() : DeviceUtils.getPackageName(context));
        app.put("appVer", RequestInfoHolder.getInstance().getRequestInfo().getAppVer() != null? RequestInfoHolder.getInstance().getRequestInfo().getAppVer() : DeviceUtils.getAppVersion(context));
        return new JSONObject(app);
    }

    /**
     * Fields with no override (os, ua, product, dpi, isRoot, country) are always looked up, and
     * location is the only key left out when its source is null.
     */
    public static JSONObject getDeviceInfo(Context context) {
        Map<String, Object> device = new HashMap<>();
        device.put("make", RequestInfoHolder.getInstance().getRequestInfo().getMake() != null ? RequestInfoHolder.getInstance().getRequestInfo().getMake() : DeviceUtils.getMake());
        device.put("model", RequestInfoHolder.getInstance().getRequestInfo().getModel() != null ? RequestInfoHolder.getInstance().getRequestInfo().getModel() : DeviceUtils.getModel());
        device.put("os", "Android");
        device.put("ua", DeviceUtils.getUserAgent());
        device.put("model", RequestInfoHolder.getInstance().getRequestInfo().getModel() != null ? RequestInfoHolder.getInstance().getRequestInfo().getModel() : DeviceUtils.getModel());
        device.put("product", DeviceUtils.getProduct());
        device.put("osv", RequestInfoHolder.getInstance().getRequestInfo().getOsVersion() != null ? RequestInfoHolder.getInstance().getRequestInfo().getOsVersion() : DeviceUtils.getOsVersion());
        // dpi goes out as its decimal string, so 480 becomes "480".
        device.put("dpi", String.valueOf(DeviceUtils.getDpi(context)));
        device.put("isRoot", DeviceUtils.isRooted());
        // Disk size tests for a positive value instead of null: zero or a negative override counts
        // as unset, and the device's own size is used.
        device.put("diskSize", RequestInfoHolder.getInstance().getRequestInfo().getDiskSize() > 0 ? RequestInfoHolder.getInstance().getRequestInfo().getDiskSize() : DeviceUtils.getDiskSize(context));
        device.put("screen", RequestInfoHolder.getInstance().getRequestInfo().getScreen() != null ? RequestInfoHolder.getInstance().getRequestInfo().getScreen() : DeviceUtils.getScreen(context));
        device.put("screen", RequestInfoHolder.getInstance().getRequestInfo().getScreen() != null ? RequestInfoHolder.getInstance().getRequestInfo().getScreen() : DeviceUtils.getScreen(context));
        device.put("ext", getExtInfo(context));
        device.put("carrier", RequestInfoHolder.getInstance().getRequestInfo().getCarrier() != null ? RequestInfoHolder.getInstance().getRequestInfo().getCarrier() : DeviceUtils.getCarrier(context));
        device.put("country", DeviceUtils.getCountry());
        Location location = RequestInfoHolder.getInstance().getRequestInfo().getLocation();
        if (location != null) {
            // Location is sent as a brace-wrapped string, not a JSON object: latitude 12.5 and
            // longitude 3.25 give "{12.5,3.25}".
            device.put("location", "{" + location.getLatitude() + "," + location.getLongitude() + "}");
        }
        device.put("cellInfo", RequestInfoHolder.getInstance().getRequestInfo().getCellInfo() != null ? RequestInfoHolder.getInstance().getRequestInfo().getCellInfo() : DeviceUtils.getCellInfo(context));

        // The SDK version name and numeric code are fixed literals here, not read from any build
        // setting.
        device.put("sdkVer", "2.5.2");
        device.put("sdkVerCode", 387);

        return new JSONObject(device);
    }

    /**
     * The result nests as ext.dorrarex.android.
     */
    public static JSONObject getExtInfo(Context context) {
        JSONObject extobj = new JSONObject();
        try {
            // putOpt skips a null value; on a JSONException the trace is printed and the object is
            // returned without the key.
            extobj.putOpt("dorrarex", getDorrarexExt(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extobj;
    }

    public static JSONObject getDorrarexExt(Context context) {
        JSONObject extobj = new JSONObject();
        try {
            extobj.putOpt("android", getAndroidExt(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extobj;
    }

    /**
     * sound comes from the request info with no device fallback, while the battery, language,
     * storage, SD-card and battery-saver fields are always read from the device.
     */
    public static JSONObject getAndroidExt(Context context) {
        Map<String, Object> android_ext = new HashMap<>();
        android_ext.put("sound", RequestInfoHolder.getInstance().getRequestInfo().getSound());
        // Volume uses -1 as its unset marker, so an override of 0 is kept and sent as is; only
        // exactly -1 triggers DeviceUtils.getVolume.
        android_ext.put("volume", RequestInfoHolder.getInstance().getRequestInfo().getVolume() != -1 ? RequestInfoHolder.getInstance().getRequestInfo().getVolume() : DeviceUtils.getVolume(context));
        android_ext.put("battery_state", DeviceUtils.getBatteryState(context));
        android_ext.put("battery_level", DeviceUtils.getBatteryLevel(context));
        android_ext.put("language", DeviceUtils.getLanguage());
        android_ext.put("network", RequestInfoHolder.getInstance().getRequestInfo().getNetwork() != null ? RequestInfoHolder.getInstance().getRequestInfo().getNetwork() : DeviceUtils.getNetwork(context));
        android_ext.put("storage_bytes_available", DeviceUtils.getStorageAvailable());
        android_ext.put("sd_card_available", DeviceUtils.isSdCardAvailable());
        android_ext.put("battery_saver_enabled", DeviceUtils.isBatterySaverEnabled(context));
        android_ext.put("imei", RequestInfoHolder.getInstance().getRequestInfo().getImei() != null ? RequestInfoHolder.getInstance().getRequestInfo().getImei() : DeviceUtils.getImei(context));
        android_ext.put("imsi", RequestInfoHolder.getInstance().getRequestInfo().getImsi() != null ? RequestInfoHolder.getInstance().getRequestInfo().getImsi() : DeviceUtils.getImsi(context));
        android_ext.put("mac", RequestInfoHolder.getInstance().getRequestInfo().getMac() != null ? RequestInfoHolder.getInstance().getRequestInfo().getMac() : DeviceUtils.getMac(context));
        // gaid carries the advertising ID helper's value only when its type is ADVERTISING_ID; for
        // any other type the key is put with null instead.
        if(Dorrarex.sharedInstance().getAdvertisingIdHelper().getType() == Identifiers.IdType.ADVERTISING_ID) {
            android_ext.put("gaid", Dorrarex.sharedInstance().getAdvertisingIdHelper().getId());
        } else {
            android_ext.put("gaid", null);
        }
        android_ext.put("android_id", RequestInfoHolder.getInstance().getRequestInfo().getAndroidId() != null ? RequestInfoHolder.getInstance().getRequestInfo().getAndroidId() : DeviceUtils.getAndroidId(context));
        android_ext.put("os_name", RequestInfoHolder.getInstance().getRequestInfo().getOsName() != null ? RequestInfoHolder.getInstance().getRequestInfo().getOsName() : DeviceUtils.getOsName(context));
        android_ext.put("time_zone", RequestInfoHolder.getInstance().getRequestInfo().getTimeZone()!= null ? RequestInfoHolder.getInstance().getRequestInfo().getTimeZone() : DeviceUtils.getTimeZone(context));

        return new JSONObject(android_ext);
    }

}
