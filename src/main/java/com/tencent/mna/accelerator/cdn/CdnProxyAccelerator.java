package com.tencent.mna.accelerator.cdn;

import com.tencent.mna.base.utils.IpUtils;
import com.tencent.mna.base.utils.LogUtil;
import com.tencent.mna.core.accelerator.Accelerator;
import com.tencent.mna.core.accelerator.AcceleratorCallbacks;
import com.tencent.mna.core.accelerator.AcceleratorStats;
import com.tencent.mna.network.probe.ProbeTarget;

/**
 * Cdn代理加速器：选定游戏流量经由的CDN代理；流量不经本机统计，也不接受上层请求
 */
public class CdnProxyAccelerator implements Accelerator {
    private String localIp = "0.0.0.0";
    private int localPort = 0;
    /**
     * 最近一次启动的错误码，未启动时为-1
     */
    private int status = -1;
    private ProbeTarget config = new ProbeTarget();

    /**
     * @param ip   CDN代理IP
     * @param port CDN代理端口
     * @return 0，代理无效时为81002
     */
    @Override
    public int start(String ip, int port) {
        boolean isValid = port > 0 && IpUtils.isValidIp(ip);
        if (isValid) {
            localIp = ip;
            localPort = port;
        }
        status = isValid ? 0 : 81002;
        config = new ProbeTarget("0.0.0.0", "0.0.0.0", localIp, "0.0.0.0", status, "cdn");
        LogUtil.info("[N]Cdn代理错误码:" + status + ", Proxy:[" + ip + ":" + port + "]");
        return status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public AcceleratorStats getStats() {
        return null;
    }

    @Override
    public AcceleratorCallbacks getCallbacks() {
        return null;
    }

    @Override
    public String getLocalIp() {
        return localIp;
    }

    @Override
    public int getLocalPort() {
        return localPort;
    }

    @Override
    public ProbeTarget getConfig() {
        return config;
    }

    @Override
    public String getTypeName() {
        return "CdnProxyAccelerator";
    }
}
