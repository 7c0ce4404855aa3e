package com.tencent.mna.core.accel;

/**
 * 双通道加速流量报告
 */
public class AccelReport {
    public long sentPackets;
    public long receivedPackets;
    public long sentBytes;
    public long receivedBytes;
    public long mainChannelPackets;
    public long delayChannelPackets;
    public long duration;
}
