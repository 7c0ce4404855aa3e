package com.bytedance.sdk.open.common;

/**
 * 存放 SDK 的一些基本信息
 */
public final class OpenSdkConstants {

    /**
     * 当前模块名
     */
    public static final String MODULE_NAME = "opensdk-common";

    /**
     * 当前版本号
     */
    public static final String VERSION_NAME = "0.1.6.7";

    /**
     * 当前编译类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 是否是 debug 构建
     */
    public static final boolean IS_DEBUG = false;

    /**
     * SDK 包名
     */
    public static final String AWEME_PACKAGE = "com.bytedance.sdk.open.aweme";

}
