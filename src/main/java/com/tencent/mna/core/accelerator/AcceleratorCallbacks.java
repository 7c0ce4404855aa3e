package com.tencent.mna.core.accelerator;

/**
 * 加速器提供给上层的请求接口
 */
public interface AcceleratorCallbacks {
    int request(int sessionId, int type, int reason, int reqId, int timeout, String minProxy);

    int request(int sessionId, int type, int reason, int reqId, int timeout);

    int check(int type, int reason, int timeout);

    String getMasterIp();
}
