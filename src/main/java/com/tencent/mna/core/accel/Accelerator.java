package com.tencent.mna.core.accel;

import com.tencent.mna.core.accelerator.AcceleratorCallbacks;
import com.tencent.mna.core.accelerator.AcceleratorStats;
import com.tencent.mna.network.probe.ProbeTarget;

/**
 * 双通道一类的加速器；AcceleratorFactory按com.tencent.mna.core.accelerator.Accelerator交出，
 * 其成员在此映射到本接口的同义成员
 */
public interface Accelerator extends com.tencent.mna.core.accelerator.Accelerator {
    @Override
    int start(String ip, int port);

    int stop();

    AccelReport getReport();

    JniBridge getJniBridge();

    String getProxyIp();

    int getProxyPort();

    ProbeTarget getProbeTarget();

    String getName();

    /**
     * 报告中的收发计数；丢包和延时不在报告中，保持为0
     */
    @Override
    default AcceleratorStats getStats() {
        AccelReport report = getReport();
        if (report == null) {
            return null;
        }
        AcceleratorStats stats = new AcceleratorStats();
        stats.sendPackets = report.sentPackets;
        stats.recvPackets = report.receivedPackets;
        stats.sendBytes = report.sentBytes;
        stats.recvBytes = report.receivedBytes;
        return stats;
    }

    @Override
    default AcceleratorCallbacks getCallbacks() {
        final JniBridge bridge = getJniBridge();
        if (bridge == null) {
            return null;
        }
        return new AcceleratorCallbacks() {
            @Override
            public int request(int sessionId, int type, int reason, int reqId, int timeout, String minProxy) {
                return bridge.request(sessionId, type, reason, reqId, timeout, minProxy);
            }

            @Override
            public int request(int sessionId, int type, int reason, int reqId, int timeout) {
                return bridge.request(sessionId, type, reason, reqId, timeout);
            }

            @Override
            public int check(int type, int reason, int timeout) {
                return bridge.queryProxyInfo(type, reason, timeout);
            }

            @Override
            public String getMasterIp() {
                return bridge.getServerIp();
            }
        };
    }

    @Override
    default String getLocalIp() {
        return getProxyIp();
    }

    @Override
    default int getLocalPort() {
        return getProxyPort();
    }

    @Override
    default ProbeTarget getConfig() {
        return getProbeTarget();
    }

    @Override
    default String getTypeName() {
        return getName();
    }
}
