package com.tencent.mna.accelerator.ds;

import com.tencent.mna.base.config.MasterConfig;
import com.tencent.mna.base.jni.DirectMasterJni;
import com.tencent.mna.base.utils.IpUtils;
import com.tencent.mna.core.master.MasterSession;

/**
 * DS加速器的Master会话
 */
public class DirectAccelerator implements MasterSession {
    /**
     * Master Ip
     */
    private String masterIp = "0.0.0.0";

    /**
     * Master Port
     */
    private int masterPort = 0;

    /**
     * 上报包计数器
     */
    private int requestCounter = 0;


    /**
     * 连接加速器Master
     *
     * @return 错误码
     */
    @Override
    public int connect() {
        // Address and port are reread from configuration on every connect and overwrite the
        // previous values.
        masterIp = MasterConfig.getMasterIp();
        masterPort = MasterConfig.getMasterPort();

        return DirectMasterJni.connect(IpUtils.ipToInt(masterIp), masterPort, true);
    }

    /**
     * 发送上报包
     *
     * @param interval 间隔
     * @return 错误码
     */
    @Override
    public int sendPacket(int interval) {
        requestCounter++;
        return DirectMasterJni.sendPacket(interval, requestCounter, 500);
    }

    /**
     * 获取MasterIp
     *
     * @return Master Ip
     */
    @Override
    public String getMasterIp() {
        return masterIp;
    }
}
