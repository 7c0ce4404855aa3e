package com.tencent.mna.base.config;

/**
 * Master地址配置，由调度结果写入
 */
public class MasterConfig {
    private static String masterIp = "0.0.0.0";
    private static int masterPort = 0;

    public static void set(String masterIp, int masterPort) {
        MasterConfig.masterIp = masterIp;
        MasterConfig.masterPort = masterPort;
    }

    public static String getMasterIp() {
        return masterIp;
    }

    public static int getMasterPort() {
        return masterPort;
    }
}
