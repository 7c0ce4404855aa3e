/*
 * Serves as the abstract base of a channel-specific SDK layer, with one reflectively created
 * singleton and static user and pay info shared by the whole process. newInstance must run first:
 * it loads the assets properties, creates the user info and the singleton, chooses server host
 * lists, and starts HTTP, payment and other optional plugins through reflection. initQuadaNia then
 * runs a synchronous front step that stores the listener and game id, and a back step that waits
 * for privacy consent and the phone permission where these apply. Results travel as ZTMessage
 * objects posted to a main-thread Handler, which adds fields, records statistics and passes each
 * message to the registered IZTListener. Subclasses supply getPlatform and postPayQuadaNia and
 * override the many hooks that here only log or report.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.aidl.mainpro.GiantRemoteService;
import com.quadania.mobileappsdk.http.httpservice.ZTDomainSwitch;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.QuadaNiaFactory;
import com.quadania.mobileappsdk.sdk.QuadaNiaListener;
import com.quadania.mobileappsdk.sdk.ZTPayIntf;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.hp.HpStub;
import com.quadania.mobileappsdk.sdk.permission.GAPrivacyDialog;
import com.quadania.mobileappsdk.sdk.view.GAPayLoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.PluginUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.Utils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;
import com.quadania.mobileappsdk.webview.GAWebActivity;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GiantSdk 基类
 *
 */
public abstract class IZTLibBase extends IZTLibBaseExtend {

    /**
     * Feeds TAG, getFrameworkVersion and the HpStub init report that the handler sends on the
     * init-finished message.
     */
    private static final String FRAMEWORK_VERSION = "2.7.3";
    /**
     * 第三方渠道的SDK版本号
     */
    private static final String CHANNEL_SDKVERSION = "2.7.3";
    /**
     * Returned unchanged by getFrameworkCode; a subclass can only change what callers see by
     * overriding that getter.
     */
    private static final long FRAMEWORK_VERSION_CODE = 125;

    /**
     * Built once when the class is initialised, from FRAMEWORK_VERSION; it is public static and
     * not final, so any code may reassign it.
     */
    public static String TAG = "GiantSdkBase-" + FRAMEWORK_VERSION;


    /**
     * IZTLibBase instance
     */
    volatile static IZTLibBase mInstanceLib;
    /**
     * ZTUserInfo instance
     */
    private static ZTUserInfo mInstanceUserInfo;
    /**
     * ZTPayInfo instance
     */
    private static ZTPayInfo mInstancePayInfo;

    public Map<String, Object> baseData;
    /**
     * Debug Mode status
     */
    private boolean isPrintLog = false;
    /**
     * Set together with isPrintLog, by enableDebugMode or by a non-empty config.log in
     * initEVVENIAFront; nothing in this class clears either flag again.
     */
    private boolean isPrintLogGame = false;
    /**
     * App name
     */
    protected String mAppName;
    /**
     * Orientation
     */
    protected boolean mIsLandScape;
    /**
     * Base Activity
     */
    protected Activity mActivity;
    /**
     * Game Activity
     */
    protected Activity mGameActivity;
    /**
     * Login Activity
     */
    protected Activity mLoginActivity;
    /**
     * Base callback
     */
    protected IZTListener mListener = null;
    /**
     * Chosen by initEVVENIAFront through QuadaNiaFactory; the SDK-ordered path of payQuadaNia
     * calls it directly, so initQuadaNia has to run before such a payment.
     */
    protected QuadaNiaListener mGameListener;
    /**
     * Payment status
     */
    private boolean payIng = false;

    protected int mTencentLoginType;

    /**
     * 加载中框框
     */
    private GAPayLoadingDialog gaPayLoadingDialog;

    /**
     * Kept as a field so that a repeated initQuadaNia can dismiss a privacy dialog that is still
     * showing before it builds a new one.
     */
    private GAPrivacyDialog mGANewPrivateDialog;

    /**
     * 已过期
     * 设置才腾讯登录的登录类型
     *
     */
    @Deprecated
    public void setTencentLoginType(int mTencentLoginType) {
        GiantSDKLog.getInstance().d("IZTLibBase：setTencentLoginType|Type：" + mTencentLoginType);
        this.mTencentLoginType = mTencentLoginType;
    }

    /**
     * 打开debug模式
     */
    public final void enableDebugMode() {
        GiantSDKLog.getInstance().d("IZTLibBase：enableDebugMode");
        // Both log flags are switched on together; the getters below read them separately, so code
        // can tell base logging from game logging even though this class always sets them as a
        // pair.
        isPrintLog = true;
        isPrintLogGame = true;
    }

    /**
     * 获取Debug模式状态（Base）
     *
     * @return Debug模式状态（Base）
     */
    public final boolean getDebugMode() {
        return isPrintLog;
    }

    /**
     * 获取Debug模式状态（game）
     *
     * @return Debug模式状态（game）
     */
    public final boolean getDebugModeGame() {
        return isPrintLogGame;
    }

    /**
     * 获取Game应用的方向
     *
     * @return 应用的方向
     */
    public boolean isLandscape() {
        // Holds the orientation stored by initEVVENIAFront and is false until then; funLogin and
        // openBaseWeb pass this value to the web activities they start.
        GiantSDKLog.getInstance().d("IZTLibBase：isLandscape|result：" + mIsLandScape);
        return mIsLandScape;
    }

    /**
     * 获取Context
     *
     * @return Context
     *
     */
    public final Context getContext() {
        // Fills mActivity from the current top activity only when no activity has been set yet;
        // after that the cached activity is returned until setActivity or newInstance replaces it.
        if (null == mActivity) {
            mActivity = ActivityUtils.getTopActivity();
            GiantSDKLog.getInstance().d("IZTLibBase：getContext|Activity：" + mActivity.getClass());
        }
        return mActivity;
    }

    /**
     * 获取Activity
     *
     * @return Activity
     *
     */
    public final Activity getActivity() {
        // Shares the mActivity cache with getContext, so whichever of the two runs first decides
        // the activity that both return afterwards.
        if (null == mActivity) {
            mActivity = ActivityUtils.getTopActivity();
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getActivity|Activity：" + mActivity.getClass());
        }
        return mActivity;
    }

    /**
     * 获取应用名字
     *
     * @return 应用名字
     */
    public final String getAppName() {
        return mAppName;
    }

    /**
     * 发送消息
     *
     * @param what    参数值
     * @param message 消息体
     */
    public final void sendMessage(int what, ZTMessage message) {
        // A null message is dropped before it reaches the queue, because the handler only forwards
        // messages whose obj is a ZTMessage to the listener.
        if (null == message) {
            return;
        }
        // Posting to the handler bound to the main looper means that listener callbacks run on the
        // main thread, whatever thread called sendMessage.
        Message msg = libBaseHandler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        libBaseHandler.sendMessage(msg);
    }

    /**
     * 获取Handler
     *
     * @return Handler
     */
    public Handler getBaseHandler() {
        // Exposes the same main-thread queue, so other code can post runnables that run in order
        // with the SDK's result messages.
        return libBaseHandler;
    }

    /**
     * Handler（主线程）
     */
    private Handler libBaseHandler = new Handler(Looper.getMainLooper()) {

        // dispatchMessage is overridden rather than handleMessage, so the logic below also runs
        // for posted Runnables such as the delayed pay step; for those, obj is null and only the
        // subclass hook sees them.
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                // The subclass hook sees each message before the listener does; any exception it
                // throws is logged here, so a failing hook cannot stop the callback.
                ztBaseDispatchMessage(msg);
            } catch (Exception e) {
                GiantSDKLog.getInstance().v(TAG, "libBaseHandler:dispatchMessage|info：" + e.getMessage());
            }
            // The listener branch needs the IZTListener registered by initEVVENIAFront, so
            // messages sent before initQuadaNia get no callback.
            if (null != mListener && msg.obj instanceof ZTMessage) {
                ZTMessage message = (ZTMessage) msg.obj;
                try {
                    //登录成功后进行数数上报
                    if (message.errcode == 0 && 1 == msg.what) {
                        traceEvent1011(message);
                    } else if (message.errcode != 0 && 1 == msg.what) {
                        //统计登录失败的量
                        JSONObject errorJson = new JSONObject();
                        // Failed logins send the whole result JSON and the error code as one
                        // payload; a missing result JSON makes toString throw, which the Throwable
                        // catch absorbs.
                        errorJson.put("ga_msg", message.getJson_obj().toString());
                        errorJson.put("ga_code", message.errcode);
                        ZTBuriedPoint.sdkBuriedPoint("12003", errorJson.toString());

                        /**
                         * 8001统计登录失败
                         */
                        ZTBuriedPoint.clientBuriedPoint8001(1, "0", -1, message.getJson_obj().toString());
                    }
                } catch (Throwable e) {
                    GiantSDKLog.getInstance().i(TAG, "libBaseHandler:dispatchMessage|info：" + e.getMessage());
                }
                // A successful login is enriched in place, so the same JSONObject the listener
                // receives gains the device model, device id, IP and MAC keys.
                if (message.errcode == 0 && 1 == msg.what) {
                    try {
                        message.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                        message.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                        message.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                        message.put("mac", ZTDeviceInfo.getInstance().getAppMac());
                        /**
                         * 8001统计登录成功
                         */
                        ZTBuriedPoint.clientBuriedPoint8001(1, "0", 0, message.getJson_obj().toString());
                    } catch (Exception e) {
                        GiantSDKLog.getInstance().i(TAG, "libBaseHandler:dispatchMessage|Exception：" + e.getMessage());
                    }

                    // The HpStub login report needs accid, an entity object and gaplaySign;
                    // getString and getJSONObject throw when any of them is missing, and the catch
                    // then skips only this report.
                    try {
                        /**
                         * hp上传登录成功
                         */
                        String accid = message.getJson_obj().getString("accid");
                        JSONObject jsonObject = message.getJson_obj().getJSONObject("entity");
                        String entity =  jsonObject.toString();
                        String gaplaySign = message.getJson_obj().getString("gaplaySign");
                        HpStub.OnGiantUserLogin(accid, entity, gaplaySign);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else if (3 == msg.what) {
                    try {
                        // mInstancePayInfo is the static pay info set by setPayInfo or payQuadaNia.
                        // If it is null, the NullPointerException is caught and the pay callback
                        // goes out without order fields. Empty values are written as "", so the
                        // keys are there whenever the pay info exists.
                        message.put("order_id", TextUtils.isEmpty(mInstancePayInfo.getOrderId()) ? "" : mInstancePayInfo.getOrderId());
                        message.put("product_id", TextUtils.isEmpty(mInstancePayInfo.getProductId()) ? "" : mInstancePayInfo.getProductId());
                        message.put("order_type", TextUtils.isEmpty(mInstancePayInfo.getOrderType()) ? "" : mInstancePayInfo.getOrderType());
                        message.put("character", TextUtils.isEmpty(mInstancePayInfo.getCharName()) ? "" : mInstancePayInfo.getCharName());
                    } catch (Throwable e) {
                        GiantSDKLog.getInstance().v(TAG, "libBaseHandler:dispatchMessage|" + e.getMessage());
                    }
                    //支付
                    try {
                        // Only non-zero error codes are counted in this branch; a successful pay
                        // message adds no statistic here and goes straight on to the listener.
                        if (message.errcode != 0) {
                            //统计支付失败
                            ZTBuriedPoint.clientBuriedPoint8001(1, "25", -1, message.getJson_obj().toString());
                        }
                    } catch (Throwable e) {
                        GiantSDKLog.getInstance().i(TAG, "libBaseHandler:dispatchMessage|Exception：" + e.getMessage());
                    }

                } else if (8 == msg.what) {
                    //初始化完成的Base
                    try {
                        // Gson turns the static props of ZTUserInfo into JSON, then the signing
                        // MD5 is added; success and failure send the same payload and differ only
                        // in the 0 or -1 status.
                        Gson gson = new Gson();
                        JSONObject object = new JSONObject(gson.toJson(ZTUserInfo.getProps()));
                        object.put("kestore_md5", Md5Util.getSignMd5Str());

                        if (message.errcode == 0) {
                            //初始化成功的统计
                            ZTBuriedPoint.clientBuriedPoint8001(1, "1", 0, object.toString());
                        } else {
                            //初始化失败的统计
                            ZTBuriedPoint.clientBuriedPoint8001(1, "1", -1, object.toString());
                        }

                    } catch (Throwable e) {

                    }
                    //HP数据上传
                    try {
                        // getPlatform is abstract, so the channel id comes from the concrete
                        // subclass and is turned into a string by concatenation; any failure, such
                        // as missing user info, silently skips the report.
                        long mPlatform = getPlatform();
                        HpStub.OnGiantSdkFinishedInit(getFrameworkVersion(), IZTLibBase.getUserInfo().get("game_id"), mPlatform + "");
                    } catch (Throwable e) {

                    }

                } else if (34 == msg.what) {
                    // This code only records a statistic; the message still falls through to the
                    // listener call at the end.
                    ZTBuriedPoint.sdkBuriedPoint("12004", "");
                }else if (82 == msg.what) {
                    //分享数据上传给圈子
                    saveShareDataToAthena(message.getJson_obj().toString());
                }
                // The JSON is logged only when present; the summary log after this line prints it
                // even when it is null.
                if (null != message.getJson_obj()) {
                    GiantSDKLog.getInstance().d(TAG, "libBaseHandler:dispatchMessage|json：" + message.getJson_obj());
                }
                // The listener is called after the per-code handling, with the same JSONObject
                // that the branches above may have enriched; the errcode passes through unchanged.
                GiantSDKLog.getInstance().d(TAG, "libBaseHandler -- what : " + msg.what + ", errorcode = " + message.errcode + ", data = " + message.getJson_obj());
                //回调Base
                mListener.onFinished(msg.what, message.errcode, message.getJson_obj());
            }
        }

        /**
         * 上传登陆成功信息到数数
         * @param message
         * @throws JSONException
         */
        private boolean traceEvent1011(ZTMessage message) throws JSONException {
            // With no entity object there is nothing to report, so the method returns true early;
            // the handler ignores the return value in both cases.
            if (!message.getJson_obj().has("entity")) {
                GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage-no entity，no trace 1010");
                return true;
            }
            //登录成功的回调处理
            JSONObject object = (JSONObject) message.getJson_obj().get("entity");
            // openid is read with getString, so an entity without it throws JSONException out to
            // the handler's catch; account is added only when present.
            JSONObject eventData = new JSONObject();
            eventData.put("openid", object.getString("openid"));
            if (object.has("account")) {
                eventData.put("account", object.getString("account"));
            }

            // The openid type is kept only below 1000: type 7 becomes openidtype "7", while type
            // 1000 or more is left out of the event.
            if (object.has("type") && object.getInt("type") < 1000) {
                eventData.put("openidtype", object.getInt("type") + "");
            }
            // The stored base language is used when it is non-empty; otherwise the ZH constant is
            // reported, so SysLanguage is never empty.
            String mLanguage = ZTSharedPrefs.getString(mActivity, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            if (mLanguage == null || TextUtils.isEmpty(mLanguage)) {
                mLanguage = ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH;
            }
            eventData.put("SysLanguage", mLanguage);
            GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage|trace 1010，eventData：" + eventData.toString());
            // The data SDK is reached by class name through ReflectUtils, so this file holds no
            // compile-time reference to it; any exception from the call lands in the handler's
            // catch.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi")
                    .method("instance", mActivity)
                    .method("event", "1011", eventData.toString(), 0, true);
            return false;
        }
    };

    /**
     * 设置支付信息
     *
     * @param payInfo
     */
    public static void setPayInfo(ZTPayInfo payInfo) {
        // Replaces the pay info that is shared across the process; the handler's pay branch reads
        // whatever value is current when the message is dispatched, not when it was sent.
        mInstancePayInfo = payInfo;
    }

    /**
     * 获取支付信息
     *
     * @return PayInfo实例
     */
    public static ZTPayInfo getPayInfo() {
        // Returns the same static object that payQuadaNia and covertPayParams modify, so changes
        // made by a caller after getPayInfo are seen by the handler too.
        return mInstancePayInfo;
    }

    /**
     * 获取登录信息
     *
     * @return ZTUserInfo实例
     */
    public static ZTUserInfo getUserInfo() {
        // The user info is created in loadConfigProperties; it is null before the first
        // newInstance and after delInstance, and many methods here call get on it directly.
        return mInstanceUserInfo;
    }

    /**
     * 判断是否支付中，未在支付时标记为支付中
     *
     * @return 调用前是否支付中
     */
    private synchronized boolean isPaying() {
        // Test-and-set under the object lock: with the flag false, the first caller gets false and
        // sets it true; a concurrent second caller then gets true and payQuadaNia rejects it.
        boolean paying = payIng;
        if (!paying) {
            payIng = true;
        }
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:isPaying|result：" + payIng);
        return paying;
    }

    /**
     * 设置支付状态
     */
    public synchronized void clearPaying() {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:clearPaying");
        // The flag otherwise stays set after a pay flow, so clearPaying is the only way in this
        // class to allow the next SDK-ordered payment.
        payIng = false;
    }

    /**
     * 清空静态实例
     *
     * 已过期
     *
     */
    @Deprecated
    public static synchronized void delInstance() {
        // Clears all three statics; destroyQuadaNia calls this, and a later newInstance recreates
        // the user info and the singleton from the config.
        mInstanceLib = null;
        mInstanceUserInfo = null;
        mInstancePayInfo = null;
    }

    /**
     * 设置Base Activity
     *
     * @param activity Game Activity
     */
    public void setActivity(final Activity activity) {
        // Replaces the base and login activities but not mGameActivity, which only newInstance
        // sets.
        mActivity = activity;
        mLoginActivity = activity;
    }

    /**
     * 创建一个ZTUserInfo实例
     *
     */
    private static void newUserInfoInstance() {
        // Every call replaces the static user info with a fresh empty object, so keys set earlier
        // are lost each time newInstance reloads the config.
        try {
            Object object = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTUserInfo").newInstance().get();
            if (object instanceof ZTUserInfo) {
                // If creation fails, the old user info stays in place; on a first start it stays
                // null, and putAll in loadConfigProperties then throws inside its own try.
                mInstanceUserInfo = (ZTUserInfo) object;
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:newUserInfoInstance| Exception:" + e.getMessage());
        }
    }

    /**
     * 创建一个IZTLibBase实例
     *
     * @param activity Game Activity
     *
     * @return 操作是否成功
     */
    public static boolean newInstance(Activity activity) {
        // Utils is initialised first, then the config load, which may create the singleton, so the
        // activity update just below also reaches an instance created by this same call.
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:newInstance");
        Utils.init(activity);
        loadConfigProperties(activity);
        if (null != mInstanceLib) {
            mInstanceLib.mActivity = activity;
            mInstanceLib.mGameActivity = activity;
        }

        //海外环境
        try {
            // The overseas host and URL values are rewritten before ZTHttpService is initialised
            // further down; the non-overseas defaults are left as they are.
            boolean isOverseas = ZTGiantTools.isOverseas();
            if (isOverseas) {
                ZTConsts.Config.CONFIG_V4_LOGIN_HOST = "abd-channel.sdk.example";
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST = "abd-pay.sdk.example";
                ZTConsts.Config.CONFIG_SDK_APIS_HOST = "abd-apis.sdk.example";
                ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST = "abd-passport-api.sdk.example";
                ZTConsts.Config.CONFIG_V4_LOGIN_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_LOGIN_HOST;
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST;
                ZTConsts.Config.CONFIG_SDK_APIS_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_SDK_APIS_HOST;
            }
            // The server list is cached in prefs under server_list_spkey; on a first run the
            // default JSON is both applied and stored, and later runs load whatever is stored
            // there.
            String serverListHash = ZTSharedPrefs.getString(activity, "server_list_spkey");
            if (TextUtils.isEmpty(serverListHash)) {
                String defaultListHash = "{\n" +
                        " \"apis.sdk.example\": [\n" +
                        "  \"203.0.113.1\",\n" +
                        "  \"203.0.113.2\"\n" +
                        " ],\n" +
                        " \"channel.sdk.example\": [\n" +
                        "  \"203.0.113.3\",\n" +
                        "  \"203.0.113.4\"\n" +
                        " ],\n" +
                        " \"passport-api.sdk.example\": [\n" +
                        "  \"203.0.113.3\",\n" +
                        "  \"203.0.113.4\"\n" +
                        " ],\n" +
                        " \"pay.sdk.example\": [\n" +
                        "  \"203.0.113.3\",\n" +
                        "  \"203.0.113.4\"\n" +
                        " ],\n" +
                        " \"abd-apis.sdk.example\": [\n" +
                        "  \"203.0.113.5\"\n" +
                        " ],\n" +
                        " \"abd-passport-api.sdk.example\": [\n" +
                        "  \"203.0.113.5\"\n" +
                        " ],\n" +
                        " \"abd-pay.sdk.example\": [\n" +
                        "  \"203.0.113.5\"\n" +
                        " ]\n" +
                        "}";
                // A JSON parse error here ends in the empty catch, skipping the rest of the host
                // setup without stopping the onCreateGame, HTTP and plugin steps.
                ZTDomainSwitch.getInstance().setServerList(new JSONObject(defaultListHash));
                ZTSharedPrefs.putPair(activity,"server_list_spkey",defaultListHash);
            } else {
                ZTDomainSwitch.getInstance().setServerList(new JSONObject(serverListHash));
            }
        } catch (Throwable e) {
        }

        try {
            // onCreateGame is looked up as a public no-argument method on the runtime class;
            // getMethod throws when it is absent, and the empty catch also absorbs a null
            // singleton.
            final IZTLibBase lib = getInstance();
            Method method = lib.getClass().getMethod("onCreateGame");
            if (null != method) {
                method.invoke(lib);
            }
        } catch (Throwable e) {
        }

        //初始化HTTP框架
        try {
            // The HTTP client is given the Application rather than the activity, so it does not
            // keep the game activity alive.
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:newInstance|" + e.getMessage());
        }

        // Payment and other plugins are started by class name; when a plugin is not packaged, the
        // call fails and the empty catch lets init go on.
        try {
            //PayPlatformSDK
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance")
                    .method("onCreate", activity);
        } catch (Throwable e) {
        }

        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpNBOUtil").method("getInstance")
                    .method("init", activity);
        } catch (Throwable e) {
        }

        try {
            // HpStub is initialised last, after the HTTP client, and a failure here does not
            // change the result.
            HpStub.Initialize(activity);
        } catch (Throwable e) {

        }
        // True when a singleton exists, whether created now from config.sdk.class or left over
        // from an earlier call.
        return null != mInstanceLib;
    }

    /**
     * Callback used by the deprecated getZoneIdforServices; the base implementation never invokes
     * it.
     */
    public interface ZTNetCallBack {
        void callBack(Bundle data);
    }

    @Deprecated
    public void getZoneIdforServices(String roleId,String roleName, ZTNetCallBack callBack){
        //do nothing by default
    }

    @Deprecated
    public void saveZoneId(String roleId,String roleName,String zoneId){
        //do nothing by default
    }


    /**
     * 获取IZTLibBase实例
     *
     * @return IZTLibBase实例
     */
    public static IZTLibBase getInstance() {
        // The volatile field is read once, then read again under the class lock when null;
        // getInstance never creates an instance, so null means newInstance has not created one or
        // delInstance cleared it.
        IZTLibBase instance = mInstanceLib;
        if (null == instance) {
            synchronized (IZTLibBase.class) {
                instance = mInstanceLib;
            }
        }
        return instance;
    }

    /**
     * 初始化配置
     *
     * @param context Context
     */
    private static void loadConfigProperties(Activity context) {
        // A fresh user info comes first, then the asset properties are merged in, and only then is
        // config.sdk.class read from them to create the singleton.
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:loadConfigProperties");
        newUserInfoInstance();
        InputStream inputStream = null;
        try {
            //加载文件，ztsdk_config.properties需要放到assets目录下面
            Properties prop = new Properties();
            // A missing asset file ends in the catch; the user info stays empty and
            // config.sdk.class is absent, so no singleton is created below.
            inputStream = context.getAssets().open("ztsdk_config.properties");
            prop.load(inputStream);
            mInstanceUserInfo.putAll(prop);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loadConfigProperties| Exception" + e.getMessage());
        } finally {
            try {
                // The stream is closed in finally whether or not loading succeeded; a failing
                // close is ignored.
                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException ignored) {

            }
        }
        // The singleton is created only once; later newInstance calls reload the user info but
        // keep the existing instance.
        if (mInstanceLib == null) {
            try {
                //通过反射调用SDK-config
                Object obj = ReflectUtils.reflect(mInstanceUserInfo.get("config.sdk.class")).newInstance().get();
                // A configured class that is not an IZTLibBase subclass is ignored and
                // mInstanceLib stays null.
                if (obj instanceof IZTLibBase) {
                    mInstanceLib = (IZTLibBase) obj;
                }
            } catch (Throwable e) {
                GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loadConfigProperties|：" + e.getMessage());
            }
        }
    }

    /**
     * 初始化GiantSDK
     *
     * @param gameId     gameId
     * @param appName    appName
     * @param isLandScape 方向
     * @param listener   Listener
     */
    public void initQuadaNia(final String gameId, final String appName, final boolean isLandScape, final IZTListener listener) {
        // The front step always runs synchronously; the back step runs at once, after a permission
        // result, or after the user agrees to the privacy dialog, depending on the checks below.
        Log.i(TAG, "initQuadaNia");

        initEVVENIAFront(gameId, appName, isLandScape, listener);

        //除中国外版本
        if (ZTGiantTools.isOverseas()) {
            Log.i(TAG, "initQuadaNia isOverseas");
            initPermission(gameId, appName, isLandScape);
        } else {
            // The dialog is shown only when the user has not yet agreed and privacy_china is empty
            // or "1"; any other value such as "0" goes straight to initPermission.
            String privacyChina = getUserInfo().get("privacy_china");
            boolean userHasAgree = ZTSharedPrefs.getBoolean(mActivity, "giant_user_agree_privacy");
            Log.i(TAG, "initQuadaNia:privateClose-" + privacyChina + "-userHasAgree-" + userHasAgree);
            //用户未同意且配置为空或为1时显示隐私协议
            if (!userHasAgree && (TextUtils.isEmpty(privacyChina) || "1".equals(privacyChina))) {
                try {
                    //切换到UI线程展示协议框
                    getInstance().mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A dialog still open from an earlier call is dismissed first, so only
                            // one privacy dialog is kept in the field.
                            if (mGANewPrivateDialog != null) {
                                try {
                                    mGANewPrivateDialog.dismiss();
                                } catch (Throwable e) {
                                }
                                mGANewPrivateDialog = null;
                            }
                            mGANewPrivateDialog = new GAPrivacyDialog();
                            mGANewPrivateDialog.registerLoginCallback(new GAPrivacyDialog.GAPrivacyResultCallBack() {
                                @Override
                                public void agree() {
                                    // Agreeing continues with the permission step, and from there
                                    // to the back step of init.
                                    initPermission(gameId, appName, isLandScape);
                                }

                                @Override
                                public void disagree() {
                                    //点击取消时，关闭app
                                    try {
                                        // Disagreeing finishes the activity and ends the process,
                                        // so initEVVENIABack is never reached on this path.
                                        mActivity.finish();
                                    } catch (Throwable t) {
                                    }
                                    System.exit(0);
                                    android.os.Process.killProcess(android.os.Process.myPid());

                                }
                            });
                            // The fragment manager comes from getInstance().getActivity(), which
                            // is the cached mActivity when this object is the singleton.
                            mGANewPrivateDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "privateDialog");
                        }
                    });
                } catch (Throwable e) {
                    // The fallback to initPermission keeps init going even when the dialog could
                    // not be scheduled.
                    e.printStackTrace();
                    initPermission(gameId, appName, isLandScape);
                }

            } else {
                initPermission(gameId, appName, isLandScape);
            }

        }
    }

    /**
     * 开始检查SDK所需权限
     * @param gameId
     * @param appName
     * @param isLandScape
     */
    private void initPermission(final String gameId, final String appName, final boolean isLandScape) {
        try {
            // SDK_INT above 28 means API level 29 and later, where the back step starts without
            // checking the phone permission.
            if (Build.VERSION.SDK_INT > 28) {
                //Android 10及以上不请求电话权限，直接初始化
                Log.i(TAG, "SDK_INT=" + Build.VERSION.SDK_INT);
                initEVVENIABack(gameId, appName, isLandScape);
            }
            //未获取电话权限时先请求
            else if (!PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
                // Grant and denial both go on to initEVVENIABack; the permission only affects what
                // device data can be read.
                PermissionHelper.requestPhone(new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        Log.i(TAG, "onGranted");
                        initEVVENIABack(gameId, appName, isLandScape);
                    }
                }, new PermissionHelper.OnPermissionDeniedListener() {
                    @Override
                    public void onPermissionDenied() {
                        Log.i(TAG, "permission onDenied");
                        initEVVENIABack(gameId, appName, isLandScape);
                    }
                });//end 判定权限
            } else {
                //已经获取了权限
                initEVVENIABack(gameId, appName, isLandScape);
            }
        } catch (Throwable t) {
            //error
            initEVVENIABack(gameId, appName, isLandScape);

        }

    }

    /**
     * SDK 初始化内容,从initGame中区分出来的
     */
    private void initEVVENIAFront(String gameId, String appName, boolean isLandScape, final IZTListener listener) {
        // The logging check and the field setup below must run before the back step, because that
        // step and the handler both read the listener and game id stored here.
        GiantSDKLog.getInstance().v(TAG, "IZTLibBase:initEVVENIAFront|gameId:" + gameId + ",appName:" + appName +
                ",isLandScape:" + isLandScape);
        if (!TextUtils.isEmpty(getUserInfo().get("config.log"))) {
            isPrintLog = true;
            isPrintLogGame = true;
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|Start Log Server");
        }
        //打印包名与签名
        if (isPrintLog) {
            try {
                // The package name and signing MD5 are logged only in debug mode; a failure to
                // read them is logged and does not stop init.
                GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|PackageName|Sign--" + mActivity.getPackageName() + "|" + Md5Util.getSignMd5Str());
            } catch (Throwable e) {
                GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia " + e.getMessage());
            }
        }
        // mListener is set here; messages dispatched before this point skip the listener branch of
        // the handler.
        mAppName = appName;
        mIsLandScape = isLandScape;
        mListener = listener;
        //设置gameid
        getUserInfo().set("game_id", gameId);
        ZTSharedPrefs.putPair(mActivity, "game_id", gameId);
        ZTSharedPrefs.putPair(mActivity, "channel_id", String.valueOf(getPlatform()));
        //设置游戏接入的版本
        if ("5008".equals(gameId) || "5010".equals(gameId)) {
            mGameListener = QuadaNiaFactory.getInstance(3);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: 3");
        } else {
            mGameListener = QuadaNiaFactory.getInstance(4);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: 4");
        }

    }

    /**
     * SDK 初始化内容,从initGame中区分出来的
     *
     * @param gameId
     * @param appName
     * @param isLandScape
     */
    private void initEVVENIABack(String gameId, String appName, boolean isLandScape) {
        // The back step runs in a fixed order: device info, base startup, plugins, remote service,
        // then the channel hook; the total time is logged in milliseconds.
        GiantSDKLog.getInstance().v(TAG, "IZTLibBase:initEVVENIABack|gameId:" + gameId + ",appName:" + appName +
                ",isLandScape:" + isLandScape);
        // Start
        long beginTime2 = System.currentTimeMillis();
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:initQuadaNia| Start");
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:initQuadaNia|Version：" + getFrameworkVersion() + " Channel's SDK Version:" + getChannelSDKVersion());

        //初始化手机信息
        ZTDeviceUtil.initDeviceInfo(mActivity);
        // Uses getInstance().getActivity() while the lines around it use mActivity; both give the
        // same activity when this object is the singleton.
        ZTBaseUtils.startup(gameId, IZTLibBase.getInstance().getActivity());
        //加载插件
        PluginUtils.doPlugin(mActivity, gameId, isLandScape);

        //启动服务
        try {
            // A failed start of the remote service is logged, and init still goes on to the
            // channel hook.
            mActivity.startService(new Intent(mActivity, GiantRemoteService.class));
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loadConfigProperties|Exception：" + e.getMessage());
        }

        //渠道初始化
        initEVVENIAChannelBack(gameId, appName, isLandScape);
        long endTime2 = System.currentTimeMillis();
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|initQuadaNia Time:" + (endTime2 - beginTime2) + " ms");
    }

    /**
     * 初始化config下各个渠道单独定义
     *
     * @param gameId
     * @param appName
     * @param isLandScape
     */
    public void initEVVENIAChannelBack(String gameId, String appName, boolean isLandScape) {
        //默认什么都不做，继承之后可以修改这里
    }

    /**
     * 登录
     *
     * @param serverId    服务器Id
     * @param serverName  服务器名
     * @param isLogoutBtn 是否自动登录
     */
    public void loginQuadaNia(String serverId, String serverName, boolean isLogoutBtn) {
        // The base login only logs and stores the current time as last_login_time in prefs;
        // channel subclasses perform the actual login.
        GiantSDKLog.getInstance().d(TAG, String.format("IZTLibBase:loginQuadaNia|zoneId:%s,zoneName:%s,isAutoLogin:%b", serverId, serverName, isLogoutBtn));
        ZTSharedPrefs.putPair(mActivity, "last_login_time", String.valueOf(System.currentTimeMillis()));
        GiantSDKLog.getInstance().d("loginQuadaNia", "开始调用登陆方法  ,线程id: " + Thread.currentThread().getId());
    }

    /**
     * 登录成功若有角色信息，请在这里传入参数
     *
     *
     * @param charId    角色id
     * @param charName  角色名
     * @param charLevel 角色等级
     * @param serverId  服务器id
     * @param serverName 服务器名字
     * @param extra
     */
    public void loginOkQuadaNia(String charId, String charName, String charLevel, String serverId, String serverName, Map<String, Object> extra) {
        // Writes the five role keys that covertPayParams later uses as pay defaults; the extra map
        // is ignored in the base class.
        try {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap");
            getUserInfo().set("charid", charId);
            getUserInfo().set("charname", charName);
            getUserInfo().set("charlevel", charLevel);
            getUserInfo().set("zoneId", serverId);
            getUserInfo().set("zoneName", serverName);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap|Exception：" + throwable.getMessage());
        }
    }

    /**
     * 登录成功若有角色信息，请在这里传入参数
     *
     * @param charId    角色id
     * @param charName  角色名
     * @param charLevel 角色等级
     * @param serverId  服务器id
     * @param serverName 服务器名字
     */
    public void loginOkQuadaNia(String charId, String charName, String charLevel, String serverId, String serverName) {
        // Delegates with a null extra, so subclasses that override only the map overload handle
        // both forms.
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:loginOkQuadaNia|roleId:" + charId + ",roleName:" + charName + ",roleLevel:" + charLevel);
        loginOkQuadaNia(charId, charName, charLevel, serverId, serverName, null);
    }

    /**
     * 创建角色
     *
     * @param charId    角色id
     * @param charName  角色名
     * @param charLevel 角色等级
     * @param serverId  服务器id
     * @param serverName 服务器名字
     * @param extra 新增上报内容
     */
    public void createRoleQuadaNia(String charId, String charName, String charLevel, String serverId, String serverName, Map<String, Object> extra) {
        // Writes the same five keys as loginOkQuadaNia, so creating a role also updates the pay
        // defaults.
        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:createRoleQuadaNiaWithMap|roleId:" + charId + ",roleName:" + charName + ",roleLevel:" + charLevel);
            getUserInfo().set("charid", charId);
            getUserInfo().set("charname", charName);
            getUserInfo().set("charlevel", charLevel);
            getUserInfo().set("zoneId", serverId);
            getUserInfo().set("zoneName", serverName);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:createRoleQuadaNiaWithMap|：" + throwable.getMessage());
        }
    }

    /**
     * 创建角色
     *
     * @param charId    角色id
     * @param charName  角色名
     * @param charLevel 角色等级
     * @param serverId  服务器id
     * @param serverName 服务器名字
     */
    public void createRoleQuadaNia(String charId, String charName, String charLevel, String serverId, String serverName) {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:createRoleQuadaNia|roleId:" + charId + ",roleName:" + charName + ",roleLevel:" + charLevel);
        createRoleQuadaNia(charId, charName, charLevel, serverId, serverName, null);
    }

    /**
     * 角色升级
     *
     * @param charId     角色id
     * @param charName   角色名
     * @param zoneId     服务器id
     * @param zoneName   服务器名字
     * @param charLevel  角色等级
     * @param extra
     */
    public void roleLevelUpQuadaNia(String charId, String charName, String zoneId, String zoneName, String charLevel,Map<String, Object> extra) {
        // Stores the level as a string under charlevel, next to the same identity keys as the
        // other role calls.
        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:roleLevelUpQuadaNiaWithMap|roleId:" + charId + ",roleName:" + charName + ",level:" + charLevel);
            getUserInfo().set("charid", charId);
            getUserInfo().set("charname", charName);
            getUserInfo().set("charlevel", charLevel);
            getUserInfo().set("zoneId", zoneId);
            getUserInfo().set("zoneName", zoneName);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNiaWithMap|：" + throwable.getMessage());
        }
    }

    /**
     * 角色升级
     *
     * @param charId    角色id
     * @param charName  角色名
     * @param zoneId    服务器id
     * @param zoneName  服务器名字
     * @param level     角色等级
     */
    public void roleLevelUpQuadaNia(String charId, String charName, String zoneId, String zoneName, int level) {
        // Turns the int level into a string, e.g. 12 becomes "12", and delegates with a null
        // extra.
        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:roleLevelUpQuadaNia|roleId:" + charId + ",roleName:" + charName + ",level:" + level);
            roleLevelUpQuadaNia(charId, charName, zoneId, zoneName, String.valueOf(level),null);
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNia| ：" + e.getMessage());
        }
    }

    /**
     * 已过期
     * 处理防沉迷信息查询
     *
     *
     */
    @Deprecated
    public void antiAddictionQueryQuadaNia() {
    }

    /**
     * 已过期
     * 绑定手机号
     */
    @Deprecated
    public void bindMobileQuadaNia() {
    }
    /**
     * 获取当前用户登录状态
     *
     * @return 是否已登录(true一已登录,false未登录)
     */
    public boolean isLogined() {
        //当前用户是否已经登录
        boolean isLogined = getUserInfo().get("accid") != null ? true : false;
        // Login is judged only by accid being present in the user info, which logoutQuadania
        // clears; each call also sends a statistic, so payQuadaNia, funLogin and the other callers
        // each add one report.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isLogin", "" + isLogined);
            //统计是否登录
            ZTBuriedPoint.clientBuriedPoint8001(1, "2", 0, jsonObject.toString());
        } catch (JSONException e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:isLogined，8001 upload error|" + e.getMessage());
        }

        return isLogined;
    }

    /**
     * 已经过期
     *
     * 设置区ID
     *
     * @param zoneId 区ID
     */
    @Deprecated
    public void setZoneId(final String zoneId) {
        // The zone id is written on the UI thread later, so a read right after this call may still
        // see the old value.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getUserInfo().set("zoneId", zoneId);
                GiantSDKLog.getInstance().d(TAG, "设置区id,  zoneId : " + zoneId);
            }

        });
    }

    /**
     * 获取mpayrecomm信息
     *
     * @param uid 用户id
     *
     * @return 操作结果（JSONObject）
     */
    private JSONObject getMpayRecomm(String uid) {
        // Looks up a JSON object stored under mpayrecomm_page_result and keyed by uid, e.g.
        // {"u1":{...}} with uid "u1" returns the inner object; empty prefs, a missing key or a
        // parse error all fall through to the default.
        try {
            final String pages_result = "mpayrecomm_page_result";
            String result = ZTSharedPrefs.getString(mActivity, pages_result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJson = new JSONObject(result);
                if (resultJson.has(uid)) {
                    return resultJson.getJSONObject(uid);
                }
            }
        } catch (Throwable e) {
        }
        // The default result is {"page_type":"2"}, so payQuadaNia always gets a non-null object to
        // serialise.
        JSONObject JSONObject = new JSONObject();
        try {
            JSONObject.put("page_type", "2");
        } catch (Throwable e) {
        }

        return JSONObject;
    }

    /**
     * 支付接口,该接口要在支付完成的时候才会返回支付结果,最终的支付状态需要到服务器進行验证
     *
     * @param payInfo PayInfo
     * @return true/false
     */
    @SuppressWarnings({"UnusedReturnValue", "UnusedParameters"})
    public boolean payQuadaNia(final ZTPayInfo payInfo) {
        //8001统计支付调用
        ZTBuriedPoint.clientBuriedPoint8001(1, "25", 0, String.format("payQuadaNia|param:%s", payInfo.toString()));
        GiantSDKLog.getInstance().d(TAG, "payQuadaNia(ZTPayInfo payInfo)开始调用支付方法");
        // mpayrecomm is filled only when config.payment.method is "0", keyed by the caller's
        // openid or, when that is empty, by the logged-in accid.
        try {
            String payWay = getUserInfo().get("config.payment.method");
            if ("0".equals(payWay)) {
                if (TextUtils.isEmpty(payInfo.getOpenid())) {
                    payInfo.setMpayrecomm(getMpayRecomm(getUserInfo().get("accid")).toString());
                } else {
                    payInfo.setMpayrecomm(getMpayRecomm(payInfo.getOpenid()).toString());
                }
            }

        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().i(TAG, "setMpayrecomm" + throwable.getMessage());
        }
        //接入方传递订单号
        if (!TextUtils.isEmpty(payInfo.getOrderId())) {
            // When the caller supplies an order id, the login and isPaying checks are skipped; the
            // pay info is stored, a loading dialog is shown, and the method returns true at once.
            GiantSDKLog.getInstance().d(TAG, "payQuadaNia 接入方下单,提供订单号.start");
            mInstancePayInfo = payInfo;
            try {
                if (null != payInfo.getJsonExtra()) {
                    mInstancePayInfo.setJsonExtra(payInfo.getJsonExtra());
                    ZTGiantCommonUtils.ZTLog.d("payQuadaNia", "订单参数： " + payInfo.getJsonExtra() + "order_id" + payInfo.getOrderId());
                }
                final String order_id = payInfo.getOrderId();
                if (order_id == null || order_id.length() == 0) {
                    ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10001", "创建订单失败：订单号不能为空");
                    ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "创建订单失败：订单号不能为空");
                    ZTMessage message = new ZTMessage();
                    message.errcode = 5;
                    message.put("error", "创建订单失败");
                    sendMessage(3, message);

                } else {
                    mInstancePayInfo.setOrderId(order_id);
                    // The loading dialog is created once on mActivity and reused; show is skipped
                    // when it is already visible.
                    if (gaPayLoadingDialog == null) {
                        gaPayLoadingDialog = new GAPayLoadingDialog(mActivity);
                    }
                    if (!gaPayLoadingDialog.isShowing()) {
                        gaPayLoadingDialog.show();
                    }
                    //加个小延迟显示出来
                    libBaseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ZTMessage message = new ZTMessage();
                            message.errcode = 0;
                            message.put("order_id", order_id);
                            // Message 19 carries the order id to the listener before the dialog
                            // closes and postPayQuadaNia runs.
                            sendMessage(19, message);
                            if (gaPayLoadingDialog != null && gaPayLoadingDialog.isShowing()) {
                                gaPayLoadingDialog.dismiss();
                            }
                            // Cleared so that the next payment builds a new dialog rather than
                            // reusing this one.
                            gaPayLoadingDialog = null;
                            postPayQuadaNia();
                        }
                    }, 200 + new Random().nextInt(300));
                }
            } catch (Exception e) {
                // Any exception while scheduling reports pay message 3 with errcode 5; in the
                // handler's pay branch it also gets the order fields from mInstancePayInfo.
                e.printStackTrace();
                ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "支付异常：" + e.getMessage());
                ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10002", "创建订单失败：订单号不能为空");
                ZTMessage message = new ZTMessage();
                message.errcode = 5;
                message.put("error", "创建订单失败");
                sendMessage(3, message);
            }
            GiantSDKLog.getInstance().d("payOrderQuadaNia", "接入方下单,提供订单号 。。。end");
            return true;
        }

        //sdk 请求
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:payQuadaNia sdk下单...     start");
        // isLogined runs before isPaying, so a call that is not logged in returns false without
        // setting the paying flag; neither rejection sends a callback.
        if (!isLogined()) {
            return false;
        }
        if (isPaying()) {
            return false;
        }

        // The pay info is stored before covertPayParams, which writes into mInstancePayInfo; here
        // that is the caller's own object, so the defaults are filled into it.
        mInstancePayInfo = payInfo;
        covertPayParams(payInfo);
        // The chosen game listener drives the payment; this class and its activity are passed so
        // it can call back through the same instance.
        mGameListener.payQuadaNia(mActivity, mInstancePayInfo, this, new ZTPayIntf() {
            @Override
            public void payStart() {
            }

            @Override
            public void payEnd(int result) {
                // Only result 0 goes on to postPayQuadaNia. Other results return without clearing
                // the paying flag here.
                if (result == 0) {
                    postPayQuadaNia();
                }

            }

        });
        return true;
    }


    /**
     * 处理支付请求成功后的逻辑
     *
     */
    protected abstract void postPayQuadaNia();


    /**
     * 预留方法，默认不做处理
     *
     */
    public void payOrderQuadaNia(ZTPayInfo payInfo) {
    }

    /**
     * 显示工具条
     */
    public void toolBarQuadaNia() {
        // The base toolbar calls only log; subclasses with a toolbar override them.
        GiantSDKLog.getInstance().d(TAG, "show toolbar quadania");
    }

    /**
     * 隐藏工具条
     */
    public void hideToolBar() {
        GiantSDKLog.getInstance().d(TAG, "hide toolbar quadania");
    }

    /**
     * 判断是否有第三方的退出页面正在显示
     *
     * @return 状态
     */
    public boolean isHasQuitDialog() {
        GiantSDKLog.getInstance().d(TAG, "isHasQuitDialog是否有第三方渠道的退出确认弹出框接口被调用。。。");
        // False by default, so callers show their own quit confirmation unless a subclass reports
        // one of its own.
        return false; //默认返回false
    }

    /**
     * 判断是否有切换账号接口
     *
     *
     * @return 接口是状态
     */
    public boolean isHasSwitchAccountQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "isHasSwitchAccountZTGame是否有切换账号接口被调用。。。");
        // Reports the query and returns false; subclasses that support switching accounts override
        // this.
        ZTBuriedPoint.clientBuriedPoint8001(1, "5", 0, "");
        return false;
    }

    /**
     * 外部调用中心接口
     */
    public boolean isHasCenterQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "isHasCenterZTGame是否有用户中心接口被调用。。。");
        // Reports the query and returns false unless a subclass provides a user center.
        ZTBuriedPoint.clientBuriedPoint8001(1, "7", 0, "");
        return false;

    }

    /**
     * 切换账号接口被调用
     */
    public void switchAccountQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "switchAccountZTGame开始切换账号  ");
        // Anti-addiction state is cleared on every switch request, even though the base switches
        // nothing itself.
        ZTBuriedPoint.clientBuriedPoint8001(1, "3", 0, "");
        GAAntiAddictionApi.getInstance().clear();
    }

    /**
     * 用户中心方法
     */
    public void enterCenterQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "enterCenterZTGame开始调用用户中心方法");
        // Only reports; subclasses open their own center.
        ZTBuriedPoint.clientBuriedPoint8001(1, "6", 0, "");
    }

    /**
     * 退出游戏
     */
    public void quitQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "退出方法 quitQuadaNia 被调用");
        // The quit result travels as message 4 with errcode 0 through the handler, so the listener
        // gets it on the main thread.
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        sendMessage(4, ztMessage);
    }

    /**
     * 注销接口被调用
     */
    public void logoutQuadania() {
        //注销切换账号后，清除信息
        GAAntiAddictionApi.getInstance().clear();
        GiantSDKLog.getInstance().d(TAG, "logoutZtgame注销接口被调用 。。。");
        //清空用户数据信息
        getUserInfo().set("accid", null);
        // accid was nulled just before, so isLogined turns false from here on; covert_accid is
        // emptied in prefs and message 7 tells the listener.
        ZTSharedPrefs.putPair(mActivity, "covert_accid", "");
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        sendMessage(7, ztMessage);

    }

    /**
     * 游戏进入onPause方法
     */
    public void onPauseQuadaNia() {
        // Lifecycle calls are forwarded to HpStub; failures are swallowed so the game's lifecycle
        // is never interrupted.
        GiantSDKLog.getInstance().d("onPause", "生命周期方法 onPause 被调用");
        try {
            HpStub.OnPause();
        } catch (Throwable t) {

        }
    }


    /**
     * 游戏进入onStop方法
     */
    public void onStopQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStop", "生命周期方法 onStop 被调用");
        // The screen-record plugin is stopped by class name; when it is not packaged, the empty
        // catch skips it and the HpStub call still runs.
        try {
            //onStop结束录屏
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordStop");
            Log.d("base", "ScreenRecordStop  record_plugin ");
        } catch (Throwable t) {

        }
        try {
            HpStub.OnStop();
        } catch (Throwable t) {

        }
    }

    /**
     * 游戏进入onStart方法
     */
    public void onStartQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStart", "生命周期方法 onStart 被调用");
        try {
            // Forwards onStart to HpStub, with errors swallowed.
            HpStub.OnStart();
        } catch (Throwable t) {

        }
    }

    /**
     * 游戏进入onRestart方法
     */
    public void onRestartQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "生命周期方法 onRestart 被调用");
        try {
            // Forwards onRestart to HpStub, with errors swallowed.
            HpStub.OnRestart();
        } catch (Throwable t) {

        }
    }

    /**
     * 游戏进入onResume方法
     */
    public void onResumeQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onResume", "生命周期方法 onResume 被调用");
        // The screen recorder is resumed before HpStub, each inside its own catch, so one missing
        // piece does not block the other.
        try {
            //onResume 录屏
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordResume");
            Log.d("base", "ScreenRecordResume  record_plugin ");
        } catch (Throwable t) {

        }
        try {
            HpStub.OnResume();
        } catch (Throwable t) {

        }
    }

    @Deprecated
    public void onSaveInstanceStateQuadaNia(Bundle outState) {
        // Kept only for compatibility; it logs and stores nothing from the bundle.
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceStateQuadaNia", "生命周期方法 onSaveInstanceStateQuadaNia 被调用");
    }

    /**
     * Base hook that only logs; permission results are not forwarded anywhere here.
     */
    public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
        ZTGiantCommonUtils.ZTLog.out("onRequestPermissionsResultQuadaNia", "生命周期方法 onRequestPermissionsResultQuadaNia 被调用");

    }

    /**
     * Logs only; subclasses override it to react to focus changes.
     */
    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
        ZTGiantCommonUtils.ZTLog.out("onWindowFocusChangedQuadaNia", "生命周期方法 onWindowFocusChangedQuadaNia 被调用");
    }

    /*
     * 游戏进入onSaveInstanceState方法
    */
    public void onSaveInstanceState(Bundle outState) {
        // Logs only; the bundle is left untouched.
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceState", "生命周期方法 onSaveInstanceState 被调用");

    }

    /*
     * 游戏进入onConfigurationChanged方法
    */
    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
        // Logs only; the stored orientation is not updated from newConfig.
        ZTGiantCommonUtils.ZTLog.out("giant", "onConfigurationChanged quadania");

    }


    /**
     * 游戏进入onDestroy方法
     */
    public void destroyQuadaNia() {
        // Tear-down runs plugin by plugin, each in its own catch, so one failure does not skip the
        // rest.
        ZTGiantCommonUtils.ZTLog.out("destroyQuadaNia", "生命周期方法 destroyQuadaNia 被调用  ");

        try {
            //结束PayPlatformSdk
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance")
                    .method("onDestroy");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            //录屏插件
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordDestroy");
            Log.d("base", "ScreenRecordDestroy  record_plugin ");
        } catch (Throwable t) {

        }


        try {
            //ztbarrage sdk,
            ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("BarrageDestroy");
            Log.d("base", "BarrageDestroy ");
        } catch (Throwable t) {

        }

        try {
            //释放分享
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.ui.ShareUIDelegate").method("getInstance").method("onDestroy");
            Log.d("base", "share release ");
        } catch (Throwable t) {

        }
        //防沉迷结束计时提示；
        try {
            GAAntiAddictionApi.getInstance().cancelActive();
        } catch (Throwable t) {

        }
        //结束上报
        try {
            HpStub.OnDestroy();
        } catch (Throwable t) {

        }
        // From here getInstance, getUserInfo and getPayInfo return null until newInstance runs
        // again, and the steps below do not use them.
        delInstance();

        //Athena 关闭
        try {
            Log.d("base", "athena release ");
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("onDestroy");
        } catch (Throwable s) {

        }
        //关闭实名认证后界面
        try {
            // Any real-name dialog still held by the anti-addiction API is dismissed so it does
            // not outlive the game activity.
            GAAntiAddictionApi mPresenter = GAAntiAddictionApi.getInstance();
            if (mPresenter != null) {
                if (mPresenter.mGARealNameDialog != null) {
                    mPresenter.mGARealNameDialog.dismiss();
                    Log.d(TAG, "关闭已经显示的框 ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //清除Activity
        try {
            // Clears the activities tracked by the application object, when one exists.
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
                Log.d(TAG, "Clear ArrayList: ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        ZTGiantCommonUtils.ZTLog.out("onActivityResult", " 方法 onActivityResult 被调用");
        // The result is offered to the share, screen-record and payment plugins in turn, each in
        // its own catch, so every packaged plugin sees it.
        try {
            //分享回调方法
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform")
                    .method("handleResult", requestCode, resultCode, data);
            Log.d("base", "onActivityResultQuadaNia  share_plugin ");
        } catch (Exception e) {
        }
        try {
            //录屏插件回调
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("onRecordActivityResult"
                    , requestCode, resultCode, data);
            Log.d("base", "onActivityResultQuadaNia  record_plugin ");
        } catch (Throwable t) {

        }
        try {
            //PayPlatformSdk回调
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance")
                    .method("onActivityResult", requestCode, resultCode, data);
        } catch (Throwable e) {
            e.printStackTrace();

        }

    }

    public void onNewIntentQuadaNia(Intent intent) {
        ZTGiantCommonUtils.ZTLog.out("onNewIntent", " 方法 onNewIntent 被调用");
        // The new intent goes to the share handler with request and result codes of 0, then to the
        // payment plugin.
        try {
            //分享回调方法
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform")
                    .method("handleResult", 0, 0, intent);
            Log.d(TAG, "onActivityResultQuadaNia  Share's Plugin HandleResult");
        } catch (Exception e) {
        }
        try {
            //PayPlatformSdk回调
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance")
                    .method("onNewIntent", intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void callMethodByName(String methodName, JSONObject msg) {

        // Calls a public method(name, JSONObject) on the singleton's runtime class; a missing
        // method or a failure inside it is only printed.
        try {
            final Object instance = IZTLibBase.getInstance();
            Class cls = instance.getClass();
            try {
                Method method = cls.getMethod(methodName, JSONObject.class);
                method.invoke(instance, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 判断是否可以加入QQ群
     *
     * @return
     */
    public boolean isHasJoinQQGroup() {
        // A non-empty package string from ZTBaseUtils counts as available; null or "" gives false.
        String pkg = ZTBaseUtils.isHasJoinQQGroup();
        return !TextUtils.isEmpty(pkg);
    }

    /**
     * 显示QQ群
     */
    public void joinQQGroup() {
        // Delegates to ZTBaseUtils with the cached base activity.
        ZTBaseUtils.joinQQGroup(mActivity);
    }

    /**
     * 打开社区界面
     *
     * @param bbsName  社区url地址
     * @param bbsTitle 社区的标题
     */
    @Deprecated
    public void openBBSZTGame(String bbsName, String bbsTitle) {
        // Passes the login state, so each call also sends the login statistic from isLogined.
        ZTBaseUtils.openBBSZTGame(mActivity, bbsName, bbsTitle, isLogined());
    }


    /**
     * 已过期
     *
     * @param packageName 包名
     */
    @Deprecated
    public void isHasWaiGua(String packageName, int ziyuan) {
        // Delegates straight to ZTBaseUtils with the cached activity.
        ZTBaseUtils.isHasWaiGua(mActivity, packageName, ziyuan);
    }

    /**
     * 扫码登录
     *
     */
    public void scanCodeLogin() {
        // Sends message 25 with errcode -1 through the singleton's handler, so the listener learns
        // that the base has no scan login.
        ZTMessage message = new ZTMessage();
        message.errcode = -1;
        getInstance().sendMessage(25, message);
    }

    /**
     * 已过期
     * 获取登录用户信息
     *
     * @return GiantUserInfo
     */
    @Deprecated
    public GiantUserInfo getLoginUserInfo() {
        // A user who is not logged in gets an empty GiantUserInfo, not null.
        GiantUserInfo userInfo = new GiantUserInfo();
        if (!isLogined()) {
            return userInfo;
        }

        try {
            // Copies the login fields kept in the user info; a failure here leaves the rest unset
            // and still returns the object.
            userInfo.setAccid(getUserInfo().get("accid"));
            userInfo.setChannel(getPlatform());
            userInfo.setSign(getUserInfo().get("sign"));
            userInfo.setToken(getUserInfo().get("token"));
            userInfo.setEntity(getUserInfo().get("entity"));
            userInfo.setExtraData(getUserInfo().get("extra_data"));
            userInfo.setGaplaySign(getUserInfo().get("gaplaySign"));
            //统计信息获取接口调用情况
            ZTBuriedPoint.clientBuriedPoint8001(1, "4", 0, userInfo.toString());
        } catch (Exception e) {
        }
        return userInfo;
    }

    /*
     * 把老的支付参数同步给新的值
     */
    public void covertPayParams(ZTPayInfo payInfo) {
        //各渠道支付接入的差異
        if (TextUtils.isEmpty(payInfo.getAdapter())) {
            // Each field is filled from defaults only when empty in payInfo, yet written to
            // mInstancePayInfo; in payQuadaNia the two are the same object.
            mInstancePayInfo.setAdapter(getAdapter());
        }

        if (TextUtils.isEmpty(payInfo.getChannelId())) {
            mInstancePayInfo.setChannelId(getPlatform() + "");
        }

        if (TextUtils.isEmpty(payInfo.getServerName())) {
            mInstancePayInfo.setServerName(getUserInfo().get("zoneName"));
        }

        if (TextUtils.isEmpty(payInfo.getZoneId())) {
            mInstancePayInfo.setZoneId(getUserInfo().get("zoneId"));
        }

        if (TextUtils.isEmpty(payInfo.getCharName())) {
            mInstancePayInfo.setCharName(getUserInfo().get("charname"));
        }

        if (TextUtils.isEmpty(payInfo.getGameId())) {
            mInstancePayInfo.setGameId(getUserInfo().get("game_id"));
        }

        if (TextUtils.isEmpty(payInfo.getOpenid())) {
            mInstancePayInfo.setOpenid(getUserInfo().get("accid"));
        }
        // The character id comes from the value stored by the role calls above.
        if (TextUtils.isEmpty(payInfo.getCharId())) {
            mInstancePayInfo.setCharId(getUserInfo().get("charid"));
        }

        if (TextUtils.isEmpty(payInfo.getAccount())) {
            //为了方便，添加账号名字
            if ("network".equals(ZTSharedPrefs.getString(mActivity,
                    "lastlogintype"))) {
                //网络用户
                mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity,
                        "networkaccount"));
            } else {
                //账号不为空的显示账号
                if (!TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity, "account"))) {
                    // When the last login type is network, networkaccount is used even if empty;
                    // otherwise account is used only when non-empty, so the account can stay
                    // empty.
                    mInstancePayInfo.setAccount(ZTSharedPrefs.getString(mActivity, "account"));
                }
            }

        }

        //后台支付方式
        try {
            //1 :google支付
            if ("1".equals(getUserInfo().get("config.payment.method"))) {
                // The payment method then overrides the defaults: "1", "4", "5" and "6" each set a
                // fixed adapter and channel id pair, "2" sets only channel id "9", and any other
                // value changes nothing.
                mInstancePayInfo.setAdapter("google");
                mInstancePayInfo.setChannelId("84");
            } else if ("2".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setChannelId("9");
            } else if ("4".equals(getUserInfo().get("config.payment.method"))) {
                //onestore
                mInstancePayInfo.setAdapter("onestore");
                mInstancePayInfo.setChannelId("169");
            } else if ("5".equals(getUserInfo().get("config.payment.method"))) {
                mInstancePayInfo.setAdapter("nowgg");
                mInstancePayInfo.setChannelId("184");
            } else if ("6".equals(getUserInfo().get("config.payment.method"))) {
                //catappult
                mInstancePayInfo.setAdapter("catappult");
                mInstancePayInfo.setChannelId("185");
            }
        } catch (Throwable t) {

        }
        ZTGiantCommonUtils.ZTLog.out("covertPayParams", "covertPayParams...     end");
    }

    /**
     * 断线重连
     */
    public void offlineLogin() {
        // Only reports; subclasses that support reconnecting override it.
        ZTGiantCommonUtils.ZTLog.out("offlineLogin", "断线重连操作");
        ZTBuriedPoint.clientBuriedPoint8001(1, "10", 0, "");
    }

    /**
     * 实名认证
     */
    public void realNameAuth() {
        ZTGiantCommonUtils.ZTLog.out("realNameAuth", "实名认证操作");
        // Only reports; the base performs no real-name check.
        ZTBuriedPoint.clientBuriedPoint8001(1, "8", 0, "");
    }

    /**
     * Reports the query and returns false unless a subclass overrides it.
     */
    public boolean isHasRealNameAuth() {
        ZTBuriedPoint.clientBuriedPoint8001(1, "9", 0, "");
        return false;
    }

    /**
     * 数据统计事件上报
     */
    public void onGAEvent(String gameId, String eventType, String eventData, int policyType, boolean isCollectBaseData) {
        // The parameter text is built before the try, so both the success and the failure report
        // describe the same call.
        String params = String.format("onGAEvent|gameId:%s, eventType:%s,eventdata:%s,policyType:%s,isCollectBasedata:%s",
                gameId, eventType, eventData, policyType, isCollectBaseData);
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", mActivity)
                    .method("event", eventType, eventData, policyType, isCollectBaseData);
            GiantSDKLog.getInstance().d(TAG, "eventType = " + eventType + ",policyType=" + policyType
                    + ",eventData=" + eventData + ",isCollectBaseData=" + isCollectBaseData);
            //pt.开头的事件不做8001统计
            if (!TextUtils.isEmpty(eventType) && eventType.startsWith("pt.")) {
                // Events whose type starts with "pt." are forwarded but add no 8001 statistic:
                // "pt.login" is skipped, "login" is reported.
                return;
            }
            ZTBuriedPoint.clientBuriedPoint8001(1, "17", 0, params);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, "onGAEvent|Exception:" + e.getMessage());
            e.printStackTrace();
            // The same prefix rule holds on failure, so a failing "pt." event is printed but not
            // reported.
            if (!TextUtils.isEmpty(eventType) && eventType.startsWith("pt.")) {
                return;
            }
            String errorParams = String.format("onGAEvent exception|gameId:%s, eventType:%s,eventdata:%s,policyType:%s,isCollectBasedata:%s,exception:%s",
                    gameId, eventType, eventData, policyType, isCollectBaseData, e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1, "17", -1, errorParams);
        }
    }

    public void login(int type, Map<String, String> param) {
        // The base login with type and parameters only reports the call; subclasses do the work.
        ZTBuriedPoint.clientBuriedPoint8001(1, "11", 0,
                String.format("login|type:%s,param:%s", type, param));
    }

    public void checkActived(String userId, String channelId, String account) {
        try {
            // The activation plugin is called by class name; success and failure each send one
            // statistic, with -1 and the exception text on failure.
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance")
                    .method("checkActived", userId, channelId, account);
            String params = String.format("checkActived|userId:%s,channelID:%s,account:%s", userId, channelId, account);
            ZTBuriedPoint.clientBuriedPoint8001(1, "18", 0, params);
        } catch (Exception e) {
            String params = String.format("checkActived exception|userId:%s,channelID:%s,account:%s,exception:%s",
                    userId, channelId, account, e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1, "18", -1, params);
            GiantSDKLog.getInstance().v(TAG, "checkActived:" + e.getMessage());
        }
    }

    public void showActiveView() {
        // Success sends status 0 and failure -1 with the exception message.
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance")
                    .method("showActiveView");
            ZTBuriedPoint.clientBuriedPoint8001(1, "19", 0, "");
        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "19", -1, "showActiveView exception|" + e.getMessage());
        }
    }

    public void closeActiveView() {
        // Errors are swallowed and, unlike showActiveView, no statistic is sent.
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance")
                    .method("closeActiveView");
        } catch (Exception e) {
        }
    }

    public String getGaAccountList() {
        // Reports the call and returns an empty string, not null, in the base.
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getGaAccountList");
        ZTBuriedPoint.clientBuriedPoint8001(1, "13", 0, "");
        return "";
    }

    public void sendMobileCode(String mobile, Map<String, String> param) {
        // Reports the call only; the mobile number and parameters are not used here.
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:sendMobileCode");
        ZTBuriedPoint.clientBuriedPoint8001(1, "12", 0, "");
    }

    /**
     * 获取渠道SDK版本
     *
     * @return channelSDKVersion
     */
    public String getChannelSDKVersion() {
        // Subclasses override this to return their own channel SDK version.
        return CHANNEL_SDKVERSION;
    }

    /**
     * 获取渠道号
     *
     * @return int渠道号
     */
    public abstract int getPlatform();

    /**
     * 获取支付adapter
     *
     * @return adapter
     */
    public String getAdapter() {
        //Default null
        return null;
    }

    /**
     * 获取SDK版本
     *
     * @return sdkVersion
     */
    public String getFrameworkVersion() {
        // Reported in the init log and to HpStub when init finishes.
        return FRAMEWORK_VERSION;
    }

    /**
     * 获取FrameworkCode
     *
     * @return frameworkCode
     */
    public long getFrameworkCode() {
        // Returns the code value of the constant above.
        return FRAMEWORK_VERSION_CODE;
    }

    @Deprecated
    public boolean isDisplayGameDialog() {
        // Always false in the base.
        return false;
    }


    public boolean isHasOfflineLogin() {
        // Off by default; subclasses that support offline login return true.
        return false;//默认不开启
    }

    @Deprecated
    public void onCreateQuadaNia() {
        // do nothing by default
    }

    @Override
    public int hashCode() {
        // Delegates to Object's identity hash, so behaviour is the same as having no override.
        return super.hashCode();
    }

    /**
     * Called by the handler for every message, posted Runnables included, before the listener;
     * exceptions thrown here are caught and logged.
     */
    public void ztBaseDispatchMessage(Message message) {
        //do nothing by default
    }

    public boolean callFunction(String name, Map<String, String> param) {
        try {
            // A "fromBase" type routes the call to a static method on ZTService; every other call
            // is looked up on the singleton's runtime class.
            if (null != param && param.size() > 0) {
                String type = param.get("type");
                if (!TextUtils.isEmpty(type) && "fromBase".equals(type)) {
                    Object service = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService")
                            .method(name, param).get();
                    Log.d(TAG, "base callFunction " + service);
                    if (service instanceof Boolean) {
                        return (Boolean) service;
                    }
                    return true;
                }
            }
            // Only this path sends the 8001 statistic; the ZTService route above returns without
            // reporting.
            final Class<? extends IZTLibBase> cls = getInstance().getClass();
            Object object = ReflectUtils.reflect(cls).method(name, param).get();
            //上传统计信息
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0, String.format("callFunction| FunctionName:%s, Param:%s", name, param));
            // Results that are not Boolean, including null from void methods, count as true; an
            // exception returns false.
            if (object instanceof Boolean) {
                return (Boolean) object;
            }
            return true;
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ", name, param, e.getMessage()));
            //上传统计信息
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1, String.format("callFunction exception| FunctionName:%s, Param:%s,Exception:%s ", name, param, e.getMessage()));
            return false;
        }
    }

    /**
     * Returns the top activity's local class name, or "" when there is none or the lookup throws.
     */
    public String getTopActivityName() {
        String topActivity = "";
        try {
            Activity activity = ActivityUtils.getTopActivity();
            topActivity = activity != null ? activity.getLocalClassName() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topActivity;
    }

    /**
     * 把所需参数传递到base中
     *
     * @param params
     */
    @Override
    public void bindLocalNotification(Map<String, String> params) {
        // Delegates unchanged to IZTLibBaseExtend.
        super.bindLocalNotification(params);
    }

    /**
     * 打开社区页面
     *
     * @param param 社区参数
     */
    public void funLogin(Map<String, String> param) {
        GiantSDKLog.getInstance().d("GiantBase", "IZTLibBase:funLogin()");
        // funLogin_Close is read first but only applies to the non-"ZT" branch; the "ZT" community
        // page ignores it.
        String funLoginClose = getUserInfo().get("funLogin_Close");
        try {
            String zoneId;
            String character;
            String serverName;
            String entity;
            String gaplaySign;
            String type;
            String avatarId;
            String extra;
            // A null map is treated as every parameter being empty.
            if (param != null) {
                extra = param.get("extra");
                zoneId = param.get("zone_id");
                character = param.get("character");
                serverName = param.get("server_name");
                entity = param.get("entity");
                gaplaySign = param.get("gaplaySign");
                type = param.get("type");
                avatarId = param.get("avatarid");
            } else {
                avatarId = "";
                extra = "";
                zoneId = "";
                character = "";
                serverName = "";
                entity = "";
                gaplaySign = "";
                type = "";
            }
            // Needs either both entity and gaplaySign from the caller, or a logged-in user whose
            // stored values fill the gaps; e.g. an entity without a gaplaySign from a user who is
            // not logged in returns here.
            if ((TextUtils.isEmpty(entity) || TextUtils.isEmpty(gaplaySign)) && !isLogined()) {
                Log.e("giant", "entity或者gaplaySign为null且没有登录不能进行社区操作");
                return;
            }
            // The language is read from prefs, with "zh-CN" used when it is empty.
            String language = ZTSharedPrefs.getString(mActivity, "evvenia_base_Language");
            String lang = TextUtils.isEmpty(language) ? "zh-CN" : language;
            // Type "ZT" builds the community query with sign, gid, openid, avatarid and time; any
            // other type builds the fun login query with gaplaySign and game_id.
            if (!TextUtils.isEmpty(type) && type.equals("ZT")) {
                StringBuffer buffer = new StringBuffer().append("entity=")
                        .append(TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity).append("&").append("sign=")
                        .append(TextUtils.isEmpty(gaplaySign) ? getUserInfo().get("gaplaySign") : gaplaySign).append("&").append("gid=")
                        .append(StringUtils.getUnNullString(getUserInfo().get("game_id"))).append("&")
                        .append("zone_id=").append(StringUtils.getUnNullString(zoneId)).append("&").append("character=")
                        .append(StringUtils.getUnNullString(character)).append("&").append("server_name=")
                        .append(StringUtils.getUnNullString(serverName)).append("&").append("extra=")
                        .append(StringUtils.getUnNullString(extra)).append("&").append("openid=")
                        .append(StringUtils.getUnNullString(getUserInfo().get("accid"))).append("&").append("avatarid=")
                        .append(StringUtils.getUnNullString(avatarId)).append("&").append("time=")
                        .append("" + System.currentTimeMillis()).append("&").append("lang=").append(lang);
                // This branch uses getInstance().getActivity(), while the other uses mActivity;
                // both are the cached activity when this object is the singleton.
                Intent intent = new Intent(getInstance().getActivity(), ZTBaseWebActivity.class);
                intent.putExtra(ZTBaseWebActivity.WEB_URL,
                        String.format("https://community.example/dist/?%s", buffer.toString()));
                intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
                intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
                getInstance().getActivity().startActivity(intent);
                getInstance().getActivity().overridePendingTransition(0, 0);
            } else {
                // The switch closes only the default fun login page; "1" returns before any
                // activity starts.
                if ("1".equals(funLoginClose)) {
                    GiantSDKLog.getInstance().i("GiantBase", "IZTLibBase:funLogin -- The funlogin on-off is off");
                    return;
                }
                StringBuffer buffer = new StringBuffer().append("entity=")
                        .append(TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity).append("&")
                        .append("gaplaySign=").append(TextUtils.isEmpty(gaplaySign) ? getUserInfo().get("gaplaySign") : gaplaySign)
                        .append("&").append("game_id=")
                        .append(StringUtils.getUnNullString(getUserInfo().get("game_id"))).append("&")
                        .append("zone_id=").append(StringUtils.getUnNullString(zoneId)).append("&").append("character=")
                        .append(StringUtils.getUnNullString(character)).append("&").append("server_name=")
                        .append(StringUtils.getUnNullString(serverName)).append("&").append("extra=")
                        .append(StringUtils.getUnNullString(extra)).append("&").append("lang=").append(lang);
                Intent intent = new Intent(mActivity, ZTBaseWebActivity.class);
                intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
                intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
                intent.putExtra(ZTBaseWebActivity.WEB_URL,
                        String.format("https://channel.sdk.example/game/fun/login?%s", buffer.toString()));
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(0, 0);
            }
            // Reported only after an activity was started; any Throwable above is swallowed
            // without a report.
            ZTBuriedPoint.clientBuriedPoint8001(1, "14", 0, String.format("funLogin|param:%s", param));
        } catch (Throwable e) {
        }
    }

    /**
     * 设置本地语言
     *
     * @param language 语言
     */
    public void setLocalLanguage(String language) {
        try {
            // Only five codes pass: "en-US" is applied, while "en", "" or null return early; &&
            // binds tighter than ||, so any empty value is rejected first.
            if (TextUtils.isEmpty(language) || !"zh-CN".equals(language) && !"en-US".equals(language) && !"ja-JP".equals(language)
                    && !"zh-TW".equals(language) && !"kr-KO".equals(language)) {
                Log.d(TAG, "setLocalLanguage language not verification");
                return;
            }
            Log.d(TAG, "setLocalLanguage ");
            LanguageUtils.selectLanguage(mActivity, language);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开网页
     *
     * @param url 网页地址
     */
    public void openBaseWeb(String url) {
        // An empty or null URL is logged and ignored, with no statistic sent.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openWeb:  url is null ");
            return;
        }
        try {
            // Opens GAWebActivity using the extra keys defined by ZTBaseWebActivity, with the same
            // game id and orientation as funLogin.
            Intent intent = new Intent(mActivity, GAWebActivity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(getUserInfo().get("game_id")));
            intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, getInstance().isLandscape());
            intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(0, 0);
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", 0, "openBaseWeb，url:" + url);
        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", -1,
                    String.format("openBaseWeb exception| url:%s,Exception:%s ", url, e.getMessage()));
        }
    }

    //向圈子内部发送分享内容/接收分享结果
    public void setDataToAthena(String contentData) {
        // Forwards content to the plugin by class name; success and failure each send one
        // statistic.
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("setDataToAthena", contentData);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5005", 0, "setDataToAthena");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5005", -1, "setDataToAthena exception|" + e.getMessage());
        }
    }

    //打开圈子内部网页
    public void openAthenaBrowser(String statisData, int from) {
        try {
            // Opens the plugin page with the caller's statistics data and source code; failures
            // are printed and reported with -1.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("openAthenaWeb", statisData, from);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", 0, "openAthenaBrowser");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", -1, "openAthenaBrowser exception|" + e.getMessage());
        }
    }

    //处理带有返回值的CallNative 方法
    public String CallFuncWithSync(final String funcName, final Map<String, String> param) {
        try {
            // Routes calls the same way as callFunction but returns a String, so results that are
            // not strings, a null result and any exception all give "".
            if (null != param && param.size() > 0) {
                String type = param.get("type");
                if (!TextUtils.isEmpty(type) && "fromBase".equals(type)) {
                    Object service = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService")
                            .method(funcName, param).get();
                    Log.d(TAG, "base callFunction " + service);
                    if (service instanceof String) {
                        return (String) service;
                    }
                    return "";
                }
            }
            // The method is looked up on the singleton's runtime class, so this works only after
            // newInstance has created the singleton.
            final Class<? extends IZTLibBase> cls = getInstance().getClass();
            Object object = ReflectUtils.reflect(cls).method(funcName, param).get();
            //上传统计信息
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0, String.format("callFunction| FunctionName:%s, Param:%s", funcName, param));
            if (object instanceof String) {
                return (String) object;
            }
            return "";
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ", funcName, param, e.getMessage()));
            //上传统计信息
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1, String.format("callFunction exception| FunctionName:%s, Param:%s,Exception:%s ", funcName, param, e.getMessage()));
            return "";
        }
    }

    private void channelRealNameCallBack(JSONObject object) {
        GiantSDKLog.getInstance().d(TAG, "IZTBase:channelRealNameCallBack- " + object.toString());
    }

}
