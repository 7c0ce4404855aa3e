package com.tencent.mna.base.config;

/**
 * DS加速配置：本地（加速节点）地址、Master地址、token键名和网络类型，由调度结果写入
 */
public class AccelerateConfig {
    private static String localIp = "0.0.0.0";
    private static int localPort = 0;
    private static String masterIp = "0.0.0.0";
    private static int masterPort = 0;
    private static String tokenKey = "";
    private static int netType = 0;

    public static void set(String localIp, int localPort, String masterIp, int masterPort, String tokenKey, int netType) {
        AccelerateConfig.localIp = localIp;
        AccelerateConfig.localPort = localPort;
        AccelerateConfig.masterIp = masterIp;
        AccelerateConfig.masterPort = masterPort;
        AccelerateConfig.tokenKey = tokenKey;
        AccelerateConfig.netType = netType;
    }

    public static String getLocalIp() {
        return localIp;
    }

    public static int getLocalPort() {
        return localPort;
    }

    public static String getMasterIp() {
        return masterIp;
    }

    public static int getMasterPort() {
        return masterPort;
    }

    public static String getTokenKey() {
        return tokenKey;
    }

    public static int getNetType() {
        return netType;
    }
}
