package com.dalvolin.common.net;

/**
 * 加速服务API的配置
 */
public class RequestConfig {

    public final String appId;
    public final String host;
    public final int port;

    public RequestConfig(String appId, String host, int port) {
        this.appId = appId;
        this.host = host;
        this.port = port;
    }
}
