package com.tencent.mna.core.master;

/**
 * 加速器的Master上报会话
 */
public interface MasterSession {
    int connect();

    int sendPacket(int interval);

    String getMasterIp();
}
