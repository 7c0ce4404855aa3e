/*
 * Drives probing through AltJni. init reads the probe server address and port from
 * ProbeServerConfig, resolves the address and registers it natively. Each later probe call then
 * sends a request tagged with a per-instance sequence number, starting at 1.
 */
package com.tencent.mna.accelerator.alt;

import com.tencent.mna.base.config.ProbeServerConfig;
import com.tencent.mna.base.jni.AltJni;
import com.tencent.mna.base.utils.IpUtils;
import com.tencent.mna.core.source.IpSource;

public class AltIpSource implements IpSource {
    private String ip = "0.0.0.0";
    private int port = 0;
    private int sequence = 0;

    @Override
    public int init() {
        ip = ProbeServerConfig.getIp();
        port = ProbeServerConfig.getPort();
        return AltJni.setProbeServer(IpUtils.resolve(ip), port, true);
    }

    @Override
    public int probe(int timeout) {
        return AltJni.probe(timeout, ++sequence, 500);
    }

    @Override
    public String getIp() {
        return ip;
    }
}
