/*
 * Lists the installed packages that lack the system flag as a JSON array of "#"-joined strings,
 * one per package, and stores its text under app_lists.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;

/**
 * App安装列表
 */
public class GADCInstalledAppList extends GADCIData {


    public GADCInstalledAppList(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        List<PackageInfo> packageInfo = context.getPackageManager()
                .getInstalledPackages(0);
        JSONArray jsonArray = new JSONArray();
        String packName = "";
        for (int i = 0; i < packageInfo.size(); i++) {
            PackageInfo info = packageInfo.get(i);
            // 如果是非系统应用，获取App名字，包名，版本信息
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // Fields are label, package name, versionCode, versionName, last update and first
                // install time, in that order; a null versionName becomes the text "null", and a
                // "#" inside a label makes the fields ambiguous to split.
                packName = info.applicationInfo.loadLabel(context.getPackageManager()).toString()
                        + "#" + info.packageName + "#" + info.versionCode + "#"
                        + info.versionName + "#" + formatDate(info.lastUpdateTime)
                        + "#" + formatDate(info.firstInstallTime);
                jsonArray.put(packName);
            }
        }
        dataMap.put("app_lists", jsonArray.toString());

        return dataMap;
    }

    /**
     * 格式化时间
     *
     * @param time 时间戳
     * @return 格式化后的字符串
     */
    private String formatDate(long time) {
        // A new formatter per call uses the default locale and time zone, so the same timestamp
        // prints differently across zones.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(time);
    }
}
