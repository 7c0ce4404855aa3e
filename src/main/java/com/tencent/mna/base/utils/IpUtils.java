package com.tencent.mna.base.utils;

import java.net.Inet4Address;
import java.net.InetAddress;

/**
 * IPv4地址工具；"0.0.0.0"表示无地址
 */
public class IpUtils {
    private static final String NO_IP = "0.0.0.0";

    /**
     * 解析主机名或IP
     *
     * @return IPv4地址，失败时返回"0.0.0.0"
     */
    public static String resolve(String host) {
        if (host != null && !host.isEmpty()) {
            try {
                InetAddress address = InetAddress.getByName(host);
                if (address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            } catch (Exception e) {
                LogUtil.debug("resolve " + host + " failed:" + e);
            }
        }
        return NO_IP;
    }

    /**
     * "a.b.c.d"转为整数，a为最高字节；非法地址为0
     */
    public static int ipToInt(String ip) {
        if (!isDottedQuad(ip)) {
            return 0;
        }
        int value = 0;
        for (String part : ip.split("\\.")) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }

    public static String intToIp(int ip) {
        return ((ip >>> 24) & 0xFF) + "." + ((ip >>> 16) & 0xFF) + "." + ((ip >>> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    /**
     * @return 是否为IPv4地址且不是"0.0.0.0"
     */
    public static boolean isValidIp(String ip) {
        return isDottedQuad(ip) && !NO_IP.equals(ip);
    }

    private static boolean isDottedQuad(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.length() == 0 || part.length() > 3) {
                return false;
            }
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
