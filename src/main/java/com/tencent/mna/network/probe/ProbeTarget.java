/*
 * Plain holder for the addresses, timeout and names that describe one probe target; every field is
 * public and mutable.
 */
package com.tencent.mna.network.probe;

import com.tencent.mna.base.jni.entity.TCallExportInfo;

public class ProbeTarget {
    public String localIp = "0.0.0.0";
    public String gatewayIp = "0.0.0.0";
    public String dnsIp = "0.0.0.0";
    public String serverIp = "0.0.0.0";
    public TCallExportInfo exportInfo = null;
    public int timeoutMs = 1000;
    public String networkName = "default";
    public String operatorName = "default";
    public ProbeTarget() {
    }

    public ProbeTarget(String localIp, String gatewayIp, String dnsIp, String serverIp, int timeoutMs, String networkName) {
        this.localIp = localIp;
        this.gatewayIp = gatewayIp;
        this.dnsIp = dnsIp;
        this.serverIp = serverIp;
        this.timeoutMs = timeoutMs;
        this.networkName = networkName;
    }
}
