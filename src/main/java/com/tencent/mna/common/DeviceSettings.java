package com.tencent.mna.common;

/**
 * 设备设置
 */
public class DeviceSettings {
    /**
     * 上层指定的设备信息；为空时由DeviceUtils生成
     */
    public static String deviceInfo;
}
