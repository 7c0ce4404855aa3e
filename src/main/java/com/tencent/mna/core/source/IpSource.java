package com.tencent.mna.core.source;

import com.tencent.mna.core.master.MasterSession;

/**
 * 测速服务器会话：连接（init）、发包（probe）、服务器地址（getIp）；即这些加速器的Master上报会话
 */
public interface IpSource extends MasterSession {
    int init();

    int probe(int timeout);

    String getIp();

    @Override
    default int connect() {
        return init();
    }

    @Override
    default int sendPacket(int interval) {
        return probe(interval);
    }

    @Override
    default String getMasterIp() {
        return getIp();
    }
}
