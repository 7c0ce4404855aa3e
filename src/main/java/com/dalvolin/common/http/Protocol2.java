package com.dalvolin.common.http;

/**
 * 加速服务器支持的传输协议
 */
public enum Protocol2 {
    UDP, TCP, BOTH
}
