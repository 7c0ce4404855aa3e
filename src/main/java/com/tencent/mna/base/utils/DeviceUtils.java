package com.tencent.mna.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息，用于生成设备相关的key
 */
public class DeviceUtils {
    public static final int FIELD_MANUFACTURER = 1;
    public static final int FIELD_MODEL = 2;
    public static final int FIELD_ANDROID_ID = 4;

    /**
     * @param fields 要拼接的字段（FIELD_*按位或）
     * @return 以"_"连接的字段值，没有字段时返回null
     */
    public static String getDeviceInfo(Context context, int fields) {
        StringBuilder info = new StringBuilder();
        if ((fields & FIELD_MANUFACTURER) != 0) {
            info.append(Build.MANUFACTURER).append('_');
        }
        if ((fields & FIELD_MODEL) != 0) {
            info.append(Build.MODEL).append('_');
        }
        if ((fields & FIELD_ANDROID_ID) != 0 && context != null) {
            info.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).append('_');
        }
        return info.length() == 0 ? null : info.substring(0, info.length() - 1);
    }
}
