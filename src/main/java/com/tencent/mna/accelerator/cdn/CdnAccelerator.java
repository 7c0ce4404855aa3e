/*
 * Implements the master session for the cdn accelerator. connect opens a native master connection
 * using the configured master address and the global token, then keeps the returned result.
 * sendPacket and getMasterIp both read that stored result, so connect must run first and succeed
 * with masterErrno 0. Until then, sendPacket returns -1 and getMasterIp returns null.
 */
package com.tencent.mna.accelerator.cdn;

import com.tencent.mna.base.config.MasterConfig;
import com.tencent.mna.base.jni.CdnMasterJni;
import com.tencent.mna.base.jni.entity.CdnMasterRet;
import com.tencent.mna.base.utils.IpUtils;
import com.tencent.mna.base.utils.LogUtil;
import com.tencent.mna.common.GlobalData;
import com.tencent.mna.core.master.MasterSession;

/**
 * Cdn加速器的Master会话
 */
public class CdnAccelerator implements MasterSession {
    /**
     * cdn master信息
     */
    private CdnMasterRet masterRet = null;

    /**
     * 上报包计数器
     */
    private int requestCounter = 0;

    /**
     * 连接master
     *
     * @return 错误码
     */
    @Override
    public int connect() {

        // The configured master address goes through IpUtils.resolve before ipToInt converts it
        // for the native call; the port passed is fixed at 8090.
        final String masterIp = IpUtils.resolve(MasterConfig.getMasterIp());
        LogUtil.debug("masterIp:" + masterIp);
        String token = GlobalData.token;
        masterRet = CdnMasterJni.connect(IpUtils.ipToInt(masterIp), 8090, "", 0, token, true);
        // A null result is reported as -1, which keeps it apart from the nonzero error codes the
        // master itself returns.
        if (masterRet == null) {
            return -1;
        }

        LogUtil.debug("" + masterRet.toString());

        if (masterRet.masterErrno != 0) {
            return masterRet.masterErrno;
        }
        return 0;
    }

    /**
     * 发送上报包
     *
     * @param interval 间隔时间
     * @return 发送结果或错误码
     */
    @Override
    public int sendPacket(int interval) {

        if (masterRet == null || masterRet.masterErrno != 0) {
            return -1;
        }

        // The counter increments before the send, so the first packet carries 1; it belongs to
        // this instance and is never reset.
        requestCounter++;

        return CdnMasterJni.sendPacket(interval, requestCounter, 500);
    }

    /**
     * 获取Master Ip
     *
     * @return Ip地址，不存在时返回null
     */
    @Override
    public String getMasterIp() {
        if (masterRet != null && masterRet.masterErrno == 0) {
            // Returns the export address from the master result, not the configured master
            // address.
            return IpUtils.intToIp(masterRet.exportIp);
        }

        return null;
    }
}
