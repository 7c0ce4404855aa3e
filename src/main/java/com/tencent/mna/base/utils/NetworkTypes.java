package com.tencent.mna.base.utils;

/**
 * 网络类型
 */
public class NetworkTypes {
    public static final int NONE = 0;
    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int OTHER = 3;

    public static String getName(int type) {
        switch (type) {
            case NONE:
                return "none";
            case WIFI:
                return "wifi";
            case MOBILE:
                return "mobile";
        }
        return "other";
    }

    public static boolean isNone(int type) {
        return type == NONE;
    }

    public static boolean isWifi(int type) {
        return type == WIFI;
    }

    public static boolean isMobile(int type) {
        return type == MOBILE;
    }
}
