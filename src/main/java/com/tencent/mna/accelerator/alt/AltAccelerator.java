package com.tencent.mna.accelerator.alt;

import com.tencent.mna.base.jni.AltJni;
import com.tencent.mna.base.utils.IpUtils;
import com.tencent.mna.base.utils.LogUtil;
import com.tencent.mna.core.accel.AccelReport;
import com.tencent.mna.core.accel.Accelerator;
import com.tencent.mna.core.accel.JniBridge;
import com.tencent.mna.network.probe.ProbeTarget;

/**
 * Alt加速器：经由给定代理的单通道加速；该通道不统计流量，也不接受上层请求
 */
public class AltAccelerator implements Accelerator {
    private String proxyIp = "0.0.0.0";
    private int proxyPort = 0;
    private ProbeTarget config = new ProbeTarget();

    /**
     * @param ip   代理IP
     * @param port 代理端口
     * @return 错误码，代理无效时为81002
     */
    @Override
    public int start(String ip, int port) {
        if (port <= 0 || !IpUtils.isValidIp(ip)) {
            return 81002;
        }
        proxyIp = ip;
        proxyPort = port;
        int ret = AltJni.start(ip, port);
        config = new ProbeTarget("0.0.0.0", "0.0.0.0", ip, ip, ret, "alt");
        LogUtil.info("[N]Alt加速错误码:" + ret + ", Proxy:[" + ip + ":" + port + "]");
        return ret;
    }

    @Override
    public int stop() {
        return AltJni.stop();
    }

    @Override
    public int getStatus() {
        return AltJni.getStatus();
    }

    @Override
    public AccelReport getReport() {
        return null;
    }

    @Override
    public JniBridge getJniBridge() {
        return null;
    }

    @Override
    public String getProxyIp() {
        return proxyIp;
    }

    @Override
    public int getProxyPort() {
        return proxyPort;
    }

    @Override
    public ProbeTarget getProbeTarget() {
        return config;
    }

    @Override
    public String getName() {
        return "AltAccelerator";
    }
}
