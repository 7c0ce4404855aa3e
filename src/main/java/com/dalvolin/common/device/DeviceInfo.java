package com.dalvolin.common.device;

import android.os.Build;

/**
 * 本机的设备信息
 */
public class DeviceInfo {

    private static DeviceInfo instance;

    public final String model;
    public final String osVersion;

    private DeviceInfo(String model, String osVersion) {
        this.model = model;
        this.osVersion = osVersion;
    }

    public static synchronized DeviceInfo get() {
        if (instance == null) {
            instance = new DeviceInfo(Build.MODEL, Build.VERSION.RELEASE);
        }
        return instance;
    }
}
