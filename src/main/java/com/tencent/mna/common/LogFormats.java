package com.tencent.mna.common;

/**
 * 日志格式
 */
public class LogFormats {
    /**
     * 参数：标记、错误码、加速IP、指纹token、token、时间token、网络类型
     */
    public static final String acceleratorInfo =
            "[N]Ds调度协商%s错误码:%d, localIp:[%s], fpToken:%d, token:%d, timeToken:%d, netType:%d";
}
