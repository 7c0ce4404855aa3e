package com.dalvolin.common.parallel;

/**
 * 表示所获取的网络类型
 */
public enum NetworkType {
    MOBILE(0), // 蜂窝（手机流量）
    DUAL_WIFI(1); // 双Wifi

    /**
     * Fixed numeric code per type: MOBILE is 0, DUAL_WIFI is 1.
     */
    public final int code;

    NetworkType(int code) {
        this.code = code;
    }

} // enum NetworkType
