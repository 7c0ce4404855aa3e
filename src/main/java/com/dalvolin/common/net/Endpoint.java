package com.dalvolin.common.net;

/**
 * 服务器地址：协议、域名（或IP）和端口
 */
public class Endpoint {

    public final String protocol;
    public final String host;
    public final int port;

    public Endpoint(String protocol, String host, int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }
}
