/*
 * Holds one acceleration server's host, port, name, flag bits, host-name and IP lists and
 * per-protocol port ranges as an immutable value. Instances come from create, which rejects a null
 * or empty host, and withFlags derives a copy that differs only in flags. The flag bits are read
 * by supportsTcp, supportsUdp and getProtocol. The lists are stored and returned as the same
 * objects the caller passed in, so they are shared with the caller.
 */
package com.dalvolin.common.net;

import android.text.TextUtils;

import com.dalvolin.common.http.Protocol2;

import java.util.List;

/**
 * 表示加速服务器
 */
public class AccelServer {

    public final String host;
    public final int port;

    /**
     * 用域名表示的加速服务器地址
     */
    private final List<String> hosts;

    /**
     * 用IP地址表示的加速服务器地址
     */
    private final List<String> addresses;

    private final String name;

    /**
     * 标志位
     */
    public final int flags;

    /**
     * 标识 host 是否为长度为3且全为ASCII字符的字符串
     */
    public final boolean isAsciiCode;

    /**
     * TCP的可使用端口列表
     */
    private final List<PortRange> tcpPortRanges;

    /**
     * UDP的可使用端口列表
     */
    private final List<PortRange> udpPortRanges;

    /**
     * 构造函数
     *
     * @param host          加速IP或域名
     * @param port          加速端口
     * @param name          加速服务器名字
     * @param tcpPortRanges TCP的可使用端口列表
     * @param udpPortRanges UDP的可使用端口列表
     */
    private AccelServer(String host, int port, String name, int flags, List<PortRange> tcpPortRanges, List<PortRange> udpPortRanges,
                        List<String> addresses, List<String> hosts) {
        this.host = host;
        this.port = port;
        this.name = name;
        this.flags = flags;
        // Only a three-character host can be marked ASCII: "abc" is scanned and gives true, while
        // "abcd" gives false without scanning. host is non-null here because create rejects null
        // and empty hosts, and withFlags reuses an existing host.
        if (host.length() == 3) {
            this.isAsciiCode = isAsciiString(host);
        } else {
            this.isAsciiCode = false;
        }
        this.tcpPortRanges = tcpPortRanges;
        this.udpPortRanges = udpPortRanges;
        this.addresses = addresses;
        this.hosts = hosts;
    }

    /**
     * Scans from the last character backwards and returns false at the first one outside 32..127
     * inclusive. Control characters therefore fail, while space and 127 pass, and an empty string
     * returns true.
     */
    private static boolean isAsciiString(String s) {
        for (int i = s.length() - 1; i >= 0; i -= 1) {
            char c = s.charAt(i);
            if (c < 32 || c > 127) {
                return false;
            }
        }
        return true;
    }

    public static AccelServer create(String host, int port, String name, int flags, List<PortRange> tcpPortRanges, List<PortRange> udpPortRanges,
                                     List<String> addresses, List<String> hosts) {
        // Returns null rather than throwing for a null or empty host, so callers must check the
        // result.
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        return new AccelServer(host, port, name, flags, tcpPortRanges, udpPortRanges, addresses, hosts);
    }

    /**
     * Reuses every other field, including the same list objects, and recomputes isAsciiCode from
     * the unchanged host.
     */
    AccelServer withFlags(int flags) {
        return new AccelServer(host, port, name, flags, tcpPortRanges, udpPortRanges, addresses, hosts);
    }

    /**
     * 是否支持 TCP
     *
     * @return true or false
     */
    public boolean supportsTcp() {
        // Bit 0x1 marks TCP and bit 0x2 marks UDP. These are independent of the 0x10 and 0x20 bits
        // that getProtocol reads.
        return (flags & 1) != 0;
    }

    /**
     * 是否支持 UDP
     *
     * @return true or false
     */
    public boolean supportsUdp() {
        return (flags & 2) != 0;
    }

    /**
     * 是否 V2 协议
     *
     * @return true or false
     */
    public boolean isV2() {
        return port == 2;
    }

    /**
     * 获取本APP支持的协议
     *
     * @return Protocol2 类型
     */
    public Protocol2 getProtocol() {
        // Bits 0x10 and 0x20 select the protocol: 0x10 alone gives UDP, 0x20 alone gives TCP, and
        // both or neither give BOTH. For example, flags 0x31 yields BOTH and 0x21 yields TCP.
        if ((flags & 0x10) != 0) {
            if ((flags & 0x20) != 0) {
                return Protocol2.BOTH;
            } else {
                return Protocol2.UDP;
            }
        } else {
            if ((flags & 0x20) != 0) {
                return Protocol2.TCP;
            } else {
                return Protocol2.BOTH;
            }
        }
    }

    /**
     * 获取标志
     *
     * @return int值
     */
    public int getFlags() {
        return this.flags;
    }

    /**
     * 获得TCP可用的端口列表
     *
     * @return PortRange列表
     */
    public Iterable<PortRange> getTcpPortRanges() {
        return tcpPortRanges;
    }

    /**
     * 获得UDP可用的端口列表
     *
     * @return PortRange列表
     */
    public Iterable<PortRange> getUdpPortRanges() {
        return udpPortRanges;
    }

    public Iterable<String> getHosts() {
        return hosts;
    }

    public Iterable<String> getAddresses() {
        return addresses;
    }

    /**
     * 表示端口范围
     */
    public static class PortRange {

        public final int startPort;
        public final int endPort;

        public PortRange(int startPort, int endPort) {
            this.startPort = startPort;
            this.endPort = endPort;
        }

        @Override
        public String toString() {
            return String.format(Locales.DEFAULT, "[startPort=%d, endPort=%d]",
                    startPort, endPort);
        }

        @Override
        public boolean equals(Object that) {
            if (that == null)
                return false;
            if (that == this) {
                return true;
            }
            if (!(that instanceof PortRange)) {
                return false;
            }
            PortRange tmp = (PortRange) that;
            return startPort == tmp.startPort && endPort == tmp.endPort;
        }

        @Override
        public int hashCode() {
            // Combines both ends so equal ranges hash alike, matching equals. For example, [1000,
            // 2000] gives 31*1000+2000 = 33000.
            return 31 * startPort + endPort;
        }
    }

}
