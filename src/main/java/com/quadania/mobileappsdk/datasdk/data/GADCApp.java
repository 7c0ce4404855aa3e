/*
 * Fills the shared dataMap inherited from GADCIData with app identity fields: package name,
 * version code and name, last-update and first-install times, the SDK version constant and one
 * manifest meta-data value. build clears the map first, so each call replaces the previous entries
 * instead of adding to them. If the package lookup fails, the map keeps the package name, the SDK
 * version and the meta-data entry, and the version and time fields are left out.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;

import java.text.SimpleDateFormat;

public class GADCApp extends GADCIData {
    public static final String SDK_VERSION_NAME = "2.6.3";

    public GADCApp(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        try {
            dataMap.put("app_name", context.getPackageName());
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            dataMap.put("app_ver_code", packageInfo.versionCode + "");

            dataMap.put("app_ver_name", packageInfo.versionName);
            long lastUpdate = packageInfo.lastUpdateTime;
            dataMap.put("app_ver_update", formatDate(lastUpdate));
            long firstInstallTime = packageInfo.firstInstallTime;
            dataMap.put("app_ins_update", formatDate(firstInstallTime));
        } catch (PackageManager.NameNotFoundException e) {
            GADCLog.e(e, "NameNotFoundException error");
        }
        // Placed outside the first try, so the SDK version is reported even when the package
        // lookup fails.
        dataMap.put("sdk_version", SDK_VERSION_NAME);
        try{
            // This has its own catch, so a failure while reading manifest meta-data cannot abort
            // build after the other fields are set.
            dataMap.put("b_sdk_version", getMetadata(context, "EVVENIA_VERSIONCODE"));
        }catch (Throwable e){}

        return dataMap;
    }

    private String formatDate(long date) {
        // Gives 14 digits with no separators, in the device's default time zone. A new formatter
        // is created on each call, so no SimpleDateFormat instance, which is not thread-safe, is
        // ever shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(date);
    }

    public static String getMetadata(Context context, String key) {
        String metaData = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != appInfo.metaData) {
                // If the key is missing, get returns null and toString then throws. The catch
                // below absorbs that, so the method returns null both for an absent key and for an
                // absent bundle.
                metaData = appInfo.metaData.get(key).toString();
            }
        } catch (Exception e) {
        }
        return metaData;
    }
}
