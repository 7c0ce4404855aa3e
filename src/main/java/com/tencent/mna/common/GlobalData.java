package com.tencent.mna.common;

/**
 * SDK全局数据
 */
public class GlobalData {
    /**
     * 用户token，由SDK核心在登录后写入；为空时加速器从TokenUtils读取
     */
    public static String token;
}
