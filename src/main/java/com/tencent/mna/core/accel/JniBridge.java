package com.tencent.mna.core.accel;

/**
 * 加速器提供给上层的底层请求接口
 */
public interface JniBridge {
    int request(int clientKey, int timeout, int seq, int code, int nodeId);

    int request(int clientKey, int timeout, int channelType, int code, int nodeId, String serviceCode);

    int queryProxyInfo(int clientKey, int channelType, int proxyInfoFlag);

    String getServerIp();
}
