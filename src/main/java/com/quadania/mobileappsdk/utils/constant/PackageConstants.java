/*
 * Fully qualified names of third-party apps and of optional plugin classes, kept as strings so a
 * plugin can be looked up by name without a compile-time dependency. Several match the literals
 * that PluginUtils.init passes to ReflectUtils.
 */
package com.quadania.mobileappsdk.utils.constant;

/**
 * Each value must match the real package or class name exactly. A mismatch shows up only when the
 * lookup runs, as a failed reflection or a missing app.
 */
public final class PackageConstants {

    /**
     * 获取微信id
     */
    public static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /**
     * 支付宝
     */
    public static final String ALI_PAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * 银联APP支付
     */
    public static final String UMPAY_PACKAGE = "com.umspay.nocard.websdk";

    /**
     * 统计SDK
     */
    public static final String GIANT_DATA_PLUGIN = "com.quadania.mobileappsdk.datasdk.api.GADCSDKApi";

    /**
     * 支付SDK
     */
    public static final String PLUGIN_GIANT_PAY = "com.evvenia.gup.payment.api.PayPlatformSdk";

    /**
     * 汇报活跃信息SDK
     */
    public static final String ACTIVE_PLUGIN = "com.quadania.mobileappsdk.activeplugin.ZTActive";

    /**
     * 推送SDK
     */
    public static final String PLUGIN_PUSH = "com.quadania.mobileappsdk.xgplugin.XGPush";
    /**
     * Vendor-specific push classes under the same xgplugin package as PLUGIN_PUSH, one per push
     * channel suffix.
     */
    public static final String PLUGIN_PUSH_MZ = "com.quadania.mobileappsdk.xgplugin.mz.ZTXGMeiZu";
    public static final String PLUGIN_PUSH_MI = "com.quadania.mobileappsdk.xgplugin.mi.ZTXGXiaoMi";
    public static final String PLUGIN_PUSH_HW = "com.quadania.mobileappsdk.xgplugin.hw.ZTXGHuaWei";
    public static final String PLUGIN_PUSH_FCM = "com.quadania.mobileappsdk.xgplugin.fcm.ZTXGFcm";

    /**
     * 国内广告SDK
     */
    public static final String PLUGIN_GIANT_AD = "com.quadania.mobileappsdk.adplugin.api.GiantAdApi";

    /**
     * 录屏SDK
     */
    public static final String RECORD_PLUGIN = "com.quadania.mobileappsdk.record.ScreenRecord";

    /**
     * 海外插件SDK
     */
    public static final String OVERSEA_PLUGIN = "com.evvenia.gup.mvpmodel.EmailNoUiModel";

    /**
     * 分享SDK
     */
    public static final String SHARE_PLUGIN = "com.evvenia.gup.sharesdk.MShareSDK";
    /**
     * The share plugin's UI delegate, held apart from its entry class SHARE_PLUGIN so the two can
     * be looked up separately.
     */
    public static final String SHARE_PLUGIN_UI = "com.evvenia.gup.sharesdk.ui.ShareUIDelegate";

    /**
     * 一键登陆SDK
     */
    public static final String GIANT_ONEKEY_LOGIN_PLUGIN = "com.evvenia.gup.ui.GAOneKeyLoginManager";


    /**
     * 弹幕插件SDK
     */
    public static final String BARRAGE_PLUGIN = "com.quadania.mobileappsdk.barrage.BarrageSDKApi";

    /**
     * 阿西娜 web端
     */
    public static final String GIANT_ATHEAN_WEB = "com.quadania.mobileappsdk.athena.AthenaWebEnter";
    /**
     * Lives under a different package root from GIANT_ATHEAN_WEB, so the two names cannot be
     * derived from each other.
     */
    public static final String GIANT_ATHEAN_PLUGIN = "com.quadania.athena.web.AtheanApplication";


}
