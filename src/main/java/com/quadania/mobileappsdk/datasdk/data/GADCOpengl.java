/*
 * Stores the device's OpenGL ES version string under glversion; when no ActivityManager is
 * returned, build() returns the map empty.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/***
 * opengl 信息
 */
@Deprecated
public class GADCOpengl extends GADCIData{

    public GADCOpengl(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager != null) {
            ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
            // getGlEsVersion gives a text form such as "3.2", derived from the device
            // configuration's packed version number.
            dataMap.put("glversion", configurationInfo.getGlEsVersion());
        }
        return dataMap;
    }
}
