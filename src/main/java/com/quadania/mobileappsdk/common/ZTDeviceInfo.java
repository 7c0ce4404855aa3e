package com.quadania.mobileappsdk.common;

import lombok.Getter;
import lombok.Setter;

/**
 * The device's data, filled by ZTDeviceUtil.initDeviceInfo.
 */
@Getter
@Setter
public class ZTDeviceInfo {
    private static final ZTDeviceInfo INSTANCE = new ZTDeviceInfo();

    private String deviceModel;
    private String packageName;
    private int appVersionCode;
    private String appVersionName;
    private String resolution;
    private String screenwidth;
    private String screenhight;
    private String ppi;
    private String deviceId;
    private String appMac;
    private String appunid;
    private String ua;
    private String isp;
    private String appIp;
    private String net;
    private String androidid;

    public static ZTDeviceInfo getInstance() {
        return INSTANCE;
    }
}
