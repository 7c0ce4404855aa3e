package com.tencent.mna.base.config;

/**
 * MC双通道加速配置：用户openId、主代理地址、服务器地址、设备信息字段和加速组，由调度结果写入
 */
public class AccelConfig {
    private static String openId = "";
    private static String mainProxyIp = "0.0.0.0";
    private static int mainProxyPort = 0;
    private static String serverIp = "0.0.0.0";
    private static int serverPort = 0;
    private static int deviceInfoConfig = 0;
    private static int setId = 0;

    /**
     * @param deviceInfoConfig 设备信息字段，见DeviceUtils
     */
    public static void set(String openId, String mainProxyIp, int mainProxyPort, String serverIp, int serverPort,
                           int deviceInfoConfig, int setId) {
        AccelConfig.openId = openId;
        AccelConfig.mainProxyIp = mainProxyIp;
        AccelConfig.mainProxyPort = mainProxyPort;
        AccelConfig.serverIp = serverIp;
        AccelConfig.serverPort = serverPort;
        AccelConfig.deviceInfoConfig = deviceInfoConfig;
        AccelConfig.setId = setId;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getMainProxyIp() {
        return mainProxyIp;
    }

    public static int getMainProxyPort() {
        return mainProxyPort;
    }

    public static String getServerIp() {
        return serverIp;
    }

    public static int getServerPort() {
        return serverPort;
    }

    public static int getDeviceInfoConfig() {
        return deviceInfoConfig;
    }

    public static int getSetId() {
        return setId;
    }
}
