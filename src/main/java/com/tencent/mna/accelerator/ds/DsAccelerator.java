/*
 * Starts and monitors the ds accelerator through the native DsJni layer. start gathers addresses
 * and the network type from AccelerateConfig and derives three hash values from tokens. It hands
 * all of these to configure, which stores them in the fields, registers the master address when it
 * is valid, and starts the native side only when the local address is valid. start then rebuilds
 * the ProbeTarget that getConfig returns and logs a summary taken from those fields. The callbacks
 * forward requests and checks to DsJni and report the master address stored by configure.
 */
package com.tencent.mna.accelerator.ds;

import com.tencent.mna.MnaSdk;
import com.tencent.mna.base.config.AccelerateConfig;
import com.tencent.mna.base.jni.DsJni;
import com.tencent.mna.base.utils.IpUtils;
import com.tencent.mna.base.utils.LogUtil;
import com.tencent.mna.base.utils.NumberUtils;
import com.tencent.mna.base.utils.TokenUtils;
import com.tencent.mna.common.GlobalData;
import com.tencent.mna.common.LogFormats;
import com.tencent.mna.core.accelerator.Accelerator;
import com.tencent.mna.core.accelerator.AcceleratorCallbacks;
import com.tencent.mna.core.accelerator.AcceleratorStats;
import com.tencent.mna.network.probe.ProbeTarget;

/**
 * DS加速器
 */
public class DsAccelerator implements Accelerator {
    /**
     * 本地Ip
     */
    private String localIp = "0.0.0.0";
    /**
     * 本地Port
     */
    private int localPort = 0;

    /**
     * Master Ip
     */
    private String masterIp = "0.0.0.0";
    /***
     * Master Port
     */
    private int masterPort = 0;

    /**
     * token的哈希值
     */
    private int sessionId = 0;
    /**
     * 带时间戳的token哈希值
     */
    private int flag = 0;

    /**
     * 加速信息
     */
    private ProbeTarget config = new ProbeTarget();

    /**
     * 指纹token的哈希值
     */
    private int seq = 0;

    /**
     * 网络类型
     */
    private int type = 0;

    /**
     * 提供给上层使用的回调
     */
    private AcceleratorCallbacks callbacks = new AcceleratorCallbacks() {
        @Override
        public int request(int sessionId, int type, int reason, int reqId, int timeout, String minProxy) {
            return DsJni.request(
                    sessionId, type, reason, reqId, timeout, minProxy
            );
        }

        @Override
        public int request(int sessionId, int type, int reason, int reqId, int timeout) {
            return DsJni.request(
                    sessionId, type, reason, reqId, timeout
            );
        }

        @Override
        public int check(int type, int reason, int timeout) {
            return DsJni.check(
                    type, reason, timeout
            );
        }

        @Override
        public String getMasterIp() {
            return masterIp;
        }
    };

    /**
     * 启动加速器
     *
     * @param ip   IP（未使用）
     * @param port 端口（未使用）
     * @return 错误码
     */
    @Override
    public int start(String ip, int port) {
        // Local address and port, then master address and port, are read under these variable
        // names and passed positionally to configure as its ip, port, appKey and appVersion.
        String appKey = AccelerateConfig.getLocalIp();
        int appVersion = AccelerateConfig.getLocalPort();
        String guid = AccelerateConfig.getMasterIp();
        int channel = AccelerateConfig.getMasterPort();
        // The global token is used when it is non-empty; otherwise the token stored under the
        // configured key is loaded.
        String token = GlobalData.token != null && GlobalData.token.length() > 0
                ? GlobalData.token
                : TokenUtils.getToken(MnaSdk.getContext(), AccelerateConfig.getTokenKey());
        // A null token hashes to 0; this value becomes sessionId.
        int tokenVer = token != null ? token.hashCode() : 0;
        // Appending the current millisecond time makes timeToken, stored as flag, differ between
        // starts; a null token contributes the text "null" to the string.
        String timeRandom = token + String.valueOf(System.currentTimeMillis());
        int timeToken = timeRandom.hashCode();
        // The stored token is loaded here even when the global token was used, so seq and
        // sessionId can hold different hashes.
        String fpToken = TokenUtils.getToken(MnaSdk.getContext(), AccelerateConfig.getTokenKey());
        int fpTokenVer = fpToken != null ? fpToken.hashCode() : 0;
        int netType = AccelerateConfig.getNetType();
        int err = configure(appKey,
                appVersion,
                guid,
                channel,
                tokenVer,
                timeToken,
                fpTokenVer,
                netType,
                false
        );

        // config is replaced on every start and carries the configure result and the net type as
        // text, so a failed start still leaves a new config.
        config = new ProbeTarget("0.0.0.0", "0.0.0.0", localIp, this.masterIp, err, "" + netType);
        // operatorName joins seq, sessionId and flag, each passed through NumberUtils.toUnsigned,
        // and then type, all separated by underscores.
        config.operatorName = NumberUtils.toUnsigned(seq) + "_" + NumberUtils.toUnsigned(sessionId) + "_"
                + NumberUtils.toUnsigned(flag) + "_" + type;
        LogUtil.info(String.format(
                LogFormats.acceleratorInfo,
                "",
                config.timeoutMs,
                localIp,
                NumberUtils.toUnsigned(seq),
                NumberUtils.toUnsigned(sessionId),
                NumberUtils.toUnsigned(flag),
                type));
        // Callers receive 81001, 81002 or the native start code, the same value stored in config.
        return err;
    }

    /***
     * 配置参数
     *
     * @param ip 本地Ip
     * @param port 本地Port
     * @param appKey Master Ip
     * @param appVersion Master Port
     * @param token token的哈希值
     * @param timeToken 带时间戳的token哈希值
     * @param fpTokenVer 指纹token的哈希值
     * @param netType 网络类型
     * @param needClose 传给底层的标志
     * @return 错误码
     */
    public int configure(String ip, int port, String appKey, int appVersion, int token, int timeToken, int fpTokenVer, int netType, boolean needClose) {
        boolean isIpValid;
        boolean isPortValid;

        // Fields are overwritten before any validation, so even a rejected configuration replaces
        // the previous addresses and hashes.
        this.localIp = ip;
        this.localPort = port;
        this.masterIp = appKey;
        this.masterPort = appVersion;
        this.sessionId = token;
        this.flag = timeToken;
        this.seq = fpTokenVer;
        this.type = netType;

        // isIpValid checks the local pair (ip, port) and isPortValid checks the master pair
        // (appKey, appVersion); each needs a positive port and a valid address.
        isIpValid = port > 0 && IpUtils.isValidIp(ip);
        isPortValid = appVersion > 0 && IpUtils.isValidIp(appKey);

        // The master address is registered before the early return, so a valid master pair is set
        // even when the local pair is rejected.
        if (isPortValid) {
            DsJni.setMasterAddress(appKey, appVersion, false);
        }

        if (!isIpValid) {
            // Gives 81001 when only the master pair is valid and 81002 when neither pair is; in
            // both cases the native start is skipped.
            return isPortValid ? 81001 : 81002;
        }

        return DsJni.start(ip,
                port,
                appKey,
                appVersion,
                token,
                timeToken,
                fpTokenVer,
                netType,
                needClose
        );
    }

    /**
     * 获取加速器状态
     *
     * @return 状态
     */
    @Override
    public int getStatus() {
        return DsJni.getStatus();
    }

    /**
     * 获取加速器流量统计
     *
     * @return 统计对象，收发计数为0时返回null
     */
    @Override
    public AcceleratorStats getStats() {
        AcceleratorStats stats = new AcceleratorStats();
        stats.sendPackets = DsJni.getSendPackets();
        stats.recvPackets = DsJni.getRecvPackets();

        stats.sendBytes = DsJni.getSendBytes();
        stats.recvBytes = DsJni.getRecvBytes();

        stats.lostPackets = DsJni.getLostPackets();
        stats.avgDelay = DsJni.getAvgDelay();
        stats.maxDelay = DsJni.getMaxDelay();

        // A zero in any of the four send and receive counters yields null, so callers must treat
        // null as no traffic yet; loss and delay values are not checked.
        if (stats.sendPackets == 0 ||
                stats.recvPackets == 0 ||
                stats.sendBytes == 0 ||
                stats.recvBytes == 0
        ) {
            return null;
        }

        return stats;
    }

    @Override
    public AcceleratorCallbacks getCallbacks() {
        return callbacks;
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
        return "DsAccelerator";
    }
}
