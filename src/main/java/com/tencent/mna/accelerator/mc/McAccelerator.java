/*
 * Sets up two-channel acceleration through McJni. start gathers proxy, server and device settings,
 * derives the device, client and delay keys, and hands them to connect. connect validates the
 * addresses, opens a RelaySession, attaches a main and a delay handle, connects the relay to learn
 * the mobile proxy, and then starts the native engine. Fields written by connect are read
 * afterwards by start's probe target, by the bridge's getServerIp and by the getters. stop
 * releases the session and handles and unregisters the network listener.
 */
package com.tencent.mna.accelerator.mc;

import com.tencent.mna.MnaSdk;
import com.tencent.mna.base.config.AccelConfig;
import com.tencent.mna.base.jni.JniHandles;
import com.tencent.mna.base.jni.McJni;
import com.tencent.mna.base.utils.DeviceUtils;
import com.tencent.mna.base.utils.IpUtils;
import com.tencent.mna.base.utils.LogUtil;
import com.tencent.mna.base.utils.NetworkChangeReceiver;
import com.tencent.mna.base.utils.NetworkTypes;
import com.tencent.mna.base.utils.NumberUtils;
import com.tencent.mna.common.DeviceSettings;
import com.tencent.mna.common.Formats;
import com.tencent.mna.core.accel.AccelReport;
import com.tencent.mna.core.accel.Accelerator;
import com.tencent.mna.core.accel.JniBridge;
import com.tencent.mna.network.probe.ProbeTarget;
import com.tencent.mna.core.relay.RelaySession;

public class McAccelerator implements Accelerator {
    // 当前选中节点主代理IP
    private String mainProxyIp = "0.0.0.0";
    // 当前选中节点移动代理IP
    private String mobileProxyIp = "0.0.0.0";
    // 当前选中节点主代理端口
    private int mainProxyPort = 0;
    // 当前选中节点移动代理端口
    private int mobileProxyPort = 0;
    // 服务器IP
    private String serverIp = "0.0.0.0";
    // 服务器端口
    private int port = 0;
    // 主链路加速关联clientkey
    private int clientKey = 0;
    /**
     * Delay-channel key, hashed from freshly built device info; it is the first part of the
     * operator name.
     */
    private int delayClientKey = 0;
    /**
     * Stays an empty ProbeTarget until start replaces it, so getProbeTarget called before start
     * returns this default.
     */
    private ProbeTarget config = new ProbeTarget();
    // 主通道句柄
    private int mainKeyHandle = 0;
    // 延时通道句柄
    private int delayKeyHandle = 0;
    /**
     * Hash of the device info string, or 0 when that string is null.
     */
    private int devKey = 0;
    // 加速组代号
    private int setId = 0;
    // 关联当前加速器的中转会话
    private RelaySession relaySession;
    /**
     * Forwards each request straight to McJni; getServerIp reads the field at call time, so it
     * reflects the most recent connect.
     */
    private JniBridge jniBridge = new JniBridge() {
        @Override
        public int request(int clientKey, int timeout, int seq, int code, int nodeId) {
            return McJni.request(clientKey, timeout, seq, code, nodeId);
        }

        @Override
        public int request(int clientKey, int timeout, int channelType, int code,
                           int nodeId, String serviceCode) {
            return McJni.request(clientKey, timeout, channelType, code, nodeId, serviceCode);
        }

        @Override
        public int queryProxyInfo(int clientKey, int channelType, int proxyInfoFlag) {
            return McJni.queryProxyInfo(clientKey, channelType, proxyInfoFlag);
        }

        @Override
        public String getServerIp() {
            return serverIp;
        }
    };

    @Override
    public int start(String serchIp, int searchPort) {
        String openId = AccelConfig.getOpenId();
        String mainProxyIp = AccelConfig.getMainProxyIp();
        int mainProxyPort = AccelConfig.getMainProxyPort();
        String serverIp = AccelConfig.getServerIp();
        int port = AccelConfig.getServerPort();
        String devinfo;
        // A non-empty preset device string takes priority over one built from the context and the
        // device info config.
        if (DeviceSettings.deviceInfo != null && DeviceSettings.deviceInfo.length() > 0) {
            devinfo = DeviceSettings.deviceInfo;
        } else {
            devinfo = DeviceUtils.getDeviceInfo(MnaSdk.getContext(), AccelConfig.getDeviceInfoConfig());
        }
        int devkey = 0;
        if (devinfo != null) {
            devkey = devinfo.hashCode();
        }
        // Appending the current time gives a new client key on every start, even for the same
        // device; a null devinfo is concatenated as the text "null".
        int clientKey = (devinfo + String.valueOf(System.currentTimeMillis())).hashCode();
        // The delay key always comes from freshly built device info and ignores any preset string,
        // so it can differ from devkey.
        String delayinfo = DeviceUtils.getDeviceInfo(MnaSdk.getContext(), AccelConfig.getDeviceInfoConfig());
        int delaykey = delayinfo != null ? delayinfo.hashCode() : 0;
        int setid = AccelConfig.getSetId();
        int ret = connect(openId, mainProxyIp, mainProxyPort, serverIp, port, clientKey, devkey,
                delaykey, setid, false);
        config = new ProbeTarget("0.0.0.0", "0.0.0.0", mainProxyIp + ";" + mobileProxyIp, this.serverIp, ret, setid + "");
        // Keys are joined as delay_client_dev_setid; for example delay 3, client 5, dev 7 and set
        // 2 give "3_5_7_2".
        config.operatorName = (NumberUtils.toUnsigned(delayClientKey)) + "_"
                + (NumberUtils.toUnsigned(this.clientKey)) + "_"
                + (NumberUtils.toUnsigned(devKey) + "_" + setid);
        LogUtil.info(String.format(Formats.LOCALE, "[N]Mc调度协商错误码:%d, Proxy1IpMain:[%s], Proxy1IpMobile:[%s], devkey:%d, clientkey:%d, delay_clientkey:%d, setId:%d",
                config.timeoutMs, mainProxyIp, mobileProxyIp, NumberUtils.toUnsigned(devKey), NumberUtils.toUnsigned(this.clientKey),
                NumberUtils.toUnsigned(delayClientKey), setid));
        return ret;
    }

    /**
     * Stores every argument in fields before any check, so a failed attempt still leaves them
     * describing that attempt. Returns 0 on success, otherwise a code naming the failing stage:
     * 81001 to 81006 for validation and attach steps, 80000 minus the open error, or 82000 minus
     * the relay connect error. For example, an open error of 3 yields 79997.
     */
    public int connect(String openId,
                       String mainProxyIp, int mainProxyPort, String serverIp, int port,
                       int clientKey, int dev_hashcode, int delay_clientkey, int groupId, boolean isRetry) {
        // 传入代理IP和服务器IP, 端口
        this.mainProxyIp = mainProxyIp;
        this.mainProxyPort = mainProxyPort;
        this.serverIp = serverIp;
        this.port = port;
        this.clientKey = clientKey;
        this.delayClientKey = delay_clientkey;
        this.devKey = dev_hashcode;
        this.setId = groupId;

        // 服务器状态查询可以不传入
        boolean isServerEnabled = port > 0 && IpUtils.isValidIp(serverIp);
        // The probe server is optional: it is set only with a positive port and a valid IP, and
        // leaving it out never fails the call by itself.
        if (isServerEnabled) {
            McJni.setProbeServer(serverIp, port, false);
        }

        boolean isMainProxyEnabled = mainProxyPort > 0 && IpUtils.isValidIp(mainProxyIp);
        if (!isMainProxyEnabled) {
            // 81001 means the server was set but the main proxy is unusable; 81002 means neither
            // was usable. No session is opened in either case.
            return isServerEnabled ? 81001 : 81002;
        }

        // 打开中转会话
        this.relaySession = new RelaySession();
        int errorCode = relaySession.open(MnaSdk.getContext());
        if (errorCode != 0) {
            return 80000 - errorCode;
        }

        // 主通道句柄
        this.mainKeyHandle = JniHandles.create(300);
        errorCode = relaySession.attach(this.mainKeyHandle);
        if (errorCode != 0) {
            // The failed handle is released and zeroed here so that stop does not release it a
            // second time.
            JniHandles.release(mainKeyHandle);
            mainKeyHandle = 0;
            return 81003;
        }

        // 延时通道句柄
        this.delayKeyHandle = JniHandles.create(300);
        errorCode = relaySession.attach(delayKeyHandle);
        if (errorCode != 0) {
            JniHandles.release(delayKeyHandle);
            delayKeyHandle = 0;
            return 81004;
        }

        errorCode = relaySession.connect(MnaSdk.getContext(), false);
        if (errorCode != 0) {
            // For example, a relay connect error of 4 becomes 81996.
            return 82000 - errorCode;
        }
        String mobileProxyIp = relaySession.getProxyIp();
        int mobileProxyPort = relaySession.getProxyPort();
        // The relay must report a positive port and a valid IP; otherwise the result is 81006 and
        // the mobile proxy fields are left as they were.
        boolean isValid = mobileProxyPort > 0 && IpUtils.isValidIp(mobileProxyIp);
        if (!isValid) {
            return 81006;
        }

        this.mobileProxyIp = mobileProxyIp;
        this.mobileProxyPort = mobileProxyPort;
        errorCode = McJni.start(mainKeyHandle, delayKeyHandle,
                mainProxyIp, mobileProxyIp, mainProxyPort, mobileProxyPort, serverIp, port,
                clientKey, dev_hashcode, delay_clientkey, groupId, isRetry);

        // Acceleration is enabled and the listener registered only after a zero result from the
        // native start.
        if (errorCode == 0) {
            McJni.setAccelEnabled(true);
            NetworkChangeReceiver.register(new NetworkChangeReceiver.Listener() {
                @Override
                public void onNetworkChange(int type) {
                    LogUtil.debug("onNetworkChange:" + NetworkTypes.getName(type));
                    // 没网络不进行加速
                    if (NetworkTypes.isNone(type)) {
                        // Losing the network disables acceleration and Wi-Fi or mobile enables it
                        // again; any other type leaves the current state unchanged.
                        McJni.setAccelEnabled(false);
                    } else if (NetworkTypes.isWifi(type)
                            || NetworkTypes.isMobile(type)) {
                        // 网络正常（外网类型）
                        McJni.setAccelEnabled(true);
                    }
                }
            });
        }
        return errorCode;
    }

    @Override
    public int stop() {
        // Each resource is freed only if it exists, and handles are zeroed so that a repeated stop
        // skips them; the result is whatever McJni.stop returns.
        if (null != relaySession) {
            relaySession.close(MnaSdk.getContext());
        }
        if (this.mainKeyHandle != 0) {
            JniHandles.release(mainKeyHandle);
            mainKeyHandle = 0;
        }
        if (this.delayKeyHandle != 0) {
            JniHandles.release(delayKeyHandle);
            delayKeyHandle = 0;
        }
        NetworkChangeReceiver.unregister();
        return McJni.stop();
    }

    @Override
    public int getStatus() {
        return McJni.getStatus();
    }

    @Override
    public AccelReport getReport() {
        AccelReport report =
                new AccelReport();
        report.sentPackets = McJni.getSentPackets();
        report.receivedPackets = McJni.getReceivedPackets();
        report.sentBytes = McJni.getSentBytes();
        report.receivedBytes = McJni.getReceivedBytes();
        report.mainChannelPackets = McJni.getMainChannelPackets();
        report.delayChannelPackets = McJni.getDelayChannelPackets();
        report.duration = McJni.getDuration();
        // A report is returned only when every counter and the duration are non-zero; a single
        // zero, such as no delay-channel packets yet, makes the method return null.
        if (report.sentPackets != 0 && report.receivedPackets != 0 && report.sentBytes != 0
                && report.receivedBytes != 0 && report.mainChannelPackets != 0
                && report.delayChannelPackets != 0 && report.duration != 0) {
            return report;
        }
        return null;
    }

    @Override
    public JniBridge getJniBridge() {
        return jniBridge;
    }

    @Override
    public String getProxyIp() {
        // Returns the main proxy that was passed to connect, not the mobile proxy learned from the
        // relay.
        return mainProxyIp;
    }

    @Override
    public int getProxyPort() {
        return mainProxyPort;
    }

    @Override
    public ProbeTarget getProbeTarget() {
        return config;
    }

    @Override
    public String getName() {
        return "McAccelerator";
    }
}
