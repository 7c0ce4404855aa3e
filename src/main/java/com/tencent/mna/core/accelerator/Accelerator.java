package com.tencent.mna.core.accelerator;

import com.tencent.mna.network.probe.ProbeTarget;

/**
 * 加速器
 */
public interface Accelerator {
    int start(String ip, int port);

    int getStatus();

    AcceleratorStats getStats();

    AcceleratorCallbacks getCallbacks();

    String getLocalIp();

    int getLocalPort();

    ProbeTarget getConfig();

    String getTypeName();
}
