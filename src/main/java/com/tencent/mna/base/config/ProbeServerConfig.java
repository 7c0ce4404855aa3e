package com.tencent.mna.base.config;

/**
 * 测速服务器配置（主机名或IP、端口），由调度结果写入
 */
public class ProbeServerConfig {
    private static String ip = "0.0.0.0";
    private static int port = 0;

    public static void set(String ip, int port) {
        ProbeServerConfig.ip = ip;
        ProbeServerConfig.port = port;
    }

    public static String getIp() {
        return ip;
    }

    public static int getPort() {
        return port;
    }
}
