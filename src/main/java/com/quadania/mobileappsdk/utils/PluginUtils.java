/*
 * Initializes optional plugins by loading their classes by name through ReflectUtils, then stores
 * a map of app and device base data on the shared IZTLibBase instance. doPlugin runs init on a CPU
 * thread pool through ThreadUtils, and init can also be called directly. The steps run in a fixed
 * order: data plugin, active, share, push, ad, record, then base data. Each step has its own try
 * block, so an absent plugin or a failing call is logged and the next step still runs.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.data.GADCWifi;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

public class PluginUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private PluginUtils() {

    }

    public static void doPlugin(final Context context, final String gameId, final boolean isLandscape) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                // Runs the whole of init off the caller's thread; doInBackground returns null
                // because the task yields no value, and onSuccess only logs.
                init(context, gameId, isLandscape);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("doPlugin onSuccess");
            }
        });


    }

    public static void init(Context context, String gameId, boolean isLandscape) {
        try {
            // Only the data plugin gets the context argument and is skipped outright for overseas
            // builds; the later plugins take IZTLibBase's context instead.
            if (!ZTGiantTools.isOverseas()) {
                ZTBaseUtils.initDataPlugin(context, gameId);
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have Data's Plugin" + e.getMessage());
        }

        try {
            //activeplugin init
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance").method("initWithGameId", IZTLibBase.getInstance().getContext(), gameId, isLandscape);
            Log.d(IZTLibBase.TAG, "PluginUtils:active init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "You Don't Have Active's Plugin" + e.getMessage());
        }

        try {
            //分享sdk初始化
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("initSdk", IZTLibBase.getInstance().getContext());
            Log.d(IZTLibBase.TAG, "PluginUtils:share init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "You Don't Have Share's Plugin " + e.getMessage());
        }

        try {
            //push init
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush").method("getInstance").method("registerPush", Integer.valueOf(gameId), IZTLibBase.getInstance().getPlatform());
            Log.d(IZTLibBase.TAG, "PluginUtils:push init");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, "You Don't Have Push's Plugin:" + e.getMessage());
        }

        try {
            //Ad init
            ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("init");
            Log.d(IZTLibBase.TAG, "PluginUtils:ad init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have Ad's Plugin:" + e.getMessage());
        }

        try {
            //record init
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordInit");
            Log.d(IZTLibBase.TAG, "PluginUtils:record init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have record's Plugin:" + e.getMessage());
        }

        //init baseData
        try {
            // getInitSDKData catches its own exceptions and returns a map, possibly partial, so
            // this assignment normally succeeds.
            IZTLibBase.getInstance().baseData = getInitSDKData();
            Log.d(IZTLibBase.TAG, "baseData= " + IZTLibBase.getInstance().baseData.toString());
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("baseData :" + e.getMessage());
        }
    }


    /**
     * 获取SDK初始化的基础数据
     */
    public static Map<String, Object> getInitSDKData() {
        // Entries are added in sequence. If a step throws, the map returned holds only the earlier
        // entries. For example, if getPackageInfo fails, the map comes back empty, but never null.
        Map<String, Object> options = new HashMap<String, Object>();
        try {
            Context ctx = IZTLibBase.getInstance().getContext();
            String ver_name = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            GADCWifi wifi = new GADCWifi(ctx);
            //应用版本名
            options.put("app_ver_name", ver_name);
            //网络访问方式
            options.put("net_type", wifi.getCurrentNetType());
            //SDK 版本号
            options.put("sdk_version", "2.6.3");
            //系统 API 版本
            options.put("b_version_os", "" + Build.VERSION.SDK_INT);
            //操作系统
            options.put("os", "android");
            //应用市场ID
            options.put("channelid", "" + IZTLibBase.getInstance().getPlatform());
            //应用唯一识别码
            options.put("appunid", GADCAppUnid.handleStorageAppUnid(ctx));
            //系统语言
            String systemLanguage = ZTSharedPrefs.getString(ctx, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            options.put("SysLanguage", systemLanguage);
            //广告ID
            String adID = GADCPreferences.getAdId(ctx);
            // An empty ad id from the preferences is replaced by the "config.ad_id" entry of the
            // user info map.
            options.put("adid", adID.isEmpty() ? IZTLibBase.getUserInfo().get("config.ad_id") : adID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * Unlike init, this wraps the reflective call in no try block, so whatever ReflectUtils throws
     * reaches the caller.
     */
    public static void callfunction(String className, String name, Object... args) {
        ReflectUtils.reflect(className).method(name, args);
    }
}
