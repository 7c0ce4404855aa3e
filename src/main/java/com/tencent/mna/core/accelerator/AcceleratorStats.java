package com.tencent.mna.core.accelerator;

/**
 * 加速器流量统计
 */
public class AcceleratorStats {
    public long sendPackets;
    public long recvPackets;
    public long sendBytes;
    public long recvBytes;
    public long lostPackets;
    public long avgDelay;
    public long maxDelay;
}
