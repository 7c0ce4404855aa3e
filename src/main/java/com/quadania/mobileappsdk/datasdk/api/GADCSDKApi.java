/*
 * Records analytics events for an app and either sends each one at once or stores it in a file for
 * later upload. Callers get the single shared instance through instance(Context) and register an
 * app id, with optional ad id, channel id and config. Every event overload ends up in the
 * four-argument event or installedAppListEvent, which check the id and queue doEvent on
 * GADCThreadPool.SERIAL_EXECUTOR. doEvent drops the event if no app id is set or, for overseas
 * users, if the upload switch is off. It then copies user fields from the extra JSON into the
 * volatile fields, builds and MD5-signs a form map, and writes or uploads it before passing the
 * event to the login handler or IGADCBase.
 */
package com.quadania.mobileappsdk.datasdk.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.datasdk.data.GADCMCPTool;
import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCFile;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCMap2Json;
import com.quadania.mobileappsdk.datasdk.internal.GADCMd5;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.datasdk.internal.GADCThreadPool;
import com.quadania.mobileappsdk.datasdk.internal.GADCUploader;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.Job;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.JobScheduledCallback;
import com.quadania.mobileappsdk.datasdk.internal.scheduler.WrapScheduler;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class GADCSDKApi implements GADCSDKApiInterface {

    public static final String TAG = "GiantSdkDC";

    /**
     * lazy initialize
     */
    private static GADCSDKApi api;
    /**
     * Holds the application context taken in the constructor; doEvent and startTracking pass it on
     * to the storage, upload and handler helpers.
     */
    public Context context;
    /**
     * Stays null until registerSDK runs; doEvent then treats a null config as "write to file" when
     * no explicit write policy is given.
     */
    public GADCSDKConfig config;
    /**
     * 埋点开关
     */
    public volatile String buriedPointSwitch = "";
    /**
     * 游戏appid
     */
    public volatile String appId = null;
    /**
     * openid
     */
    public volatile String openid = null;
    /**
     * 游戏帐号
     */
    public volatile String account = null;
    /**
     * 角色ID
     */
    public volatile String charid = null;
    /**
     * 区服ID
     */
    public volatile String zoneid = null;
    /**
     * 混服标识
     */
    public volatile String openidtype = null;
    /**
     * 角色语言
     */
    public volatile String SysLanguage = null;
    /**
     * 安桌参数
     */
    public volatile String page = null;
    /**
     * 角色等级
     */
    public volatile String level = null;

    /**
     * Builds the singleton on the first call only; later calls return the same object and ignore
     * the context they pass.
     */
    public static GADCSDKApi instance(Context context) {
        if (api == null) {
            api = new GADCSDKApi(context);
        }
        return api;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static GADCSDKApi instance() {
        // Works only after instance(Context) has created the singleton; otherwise it throws
        // instead of returning null.
        if (api == null) {
            throw new RuntimeException("GADCSDKApi is not init");
        }
        return api;
    }

    private GADCSDKApi(Context context){
        // Keeps the application context rather than the one passed in, since the singleton lives
        // longer than any single activity.
        this.context = context.getApplicationContext();
        // Sets up the GADCWrappedData singleton here, so doEvent can later fetch it for base data
        // without further setup.
        GADCWrappedData.instance(context);
        GADCLog.tag(TAG);
    }

    /**
     * 退到后台
     *
     * @param activity
     */
    public void logDeactivateApp(Activity activity) {
        Log.i(TAG, "GADCSDKApi:doEvent-logDeactivateApp");
        CompatibleApplicationHandles.onActivityStop(activity, true);
    }

    /**
     * @param context
     */
    public void hookApplicationCallbacks(Context context) {
        GADCLog.i("hookApplicationLifecycleCallbacks in init process...");
        CompatibleApplicationHandles.hookApplicationLifecycleCallbacks(context.getApplicationContext());
    }

    /**
     * Reads the ad id from the installed apk and passes it to the common library via reflection.
     *
     * @param appId
     */
    public void startTracking(String appId) {
        // Takes the argument only when no app id is set yet, so an id already stored by
        // registerSDK is kept.
        if (TextUtils.isEmpty(this.appId)) {
            this.appId = appId;
        }
        // Reads the ad id from the APK signing block first; readApk on the same package file is
        // the fallback when that gives nothing.
        String adid = GADCMCPTool.getApkSigningBlock(new File(GADCMCPTool.getPackageCodePath(context)));
        if (TextUtils.isEmpty(adid))
            adid = GADCMCPTool.readApk(new File(GADCMCPTool.getPackageCodePath(context)));
        if (!TextUtils.isEmpty(adid)) {
            try {
                // For values in the newer form, keeps the part after the first "__"; for example
                // "giantadid__abc" becomes "abc".
                if (adid.contains("giantadid")) {
                    // 使用新V2签名类型
                    adid = adid.split("__")[1];
                }
                // An id longer than 30 characters is only logged and never passed on; ids of 30 or
                // fewer go to the common library.
                if (adid.length() > 30) {
                    // 限写30字节adid返回值
                    Log.e("giant", "adid太长超过30");
                } else {
                    // Looks up the common library's user info object by reflection and sets
                    // "config.ad_id" on it; any failure, such as a missing class, is printed and
                    // tracking goes on.
                    Class<?> subClass = Class.forName("com.quadania.mobileappsdk.common.IZTLibBase");
                    Method method = subClass.getMethod("getUserInfo");
                    Object object = method.invoke(subClass);
                    Method setMethod = object.getClass().getMethod("set", String.class, String.class);
                    setMethod.invoke(object, "config.ad_id", adid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not an ad id was found or stored.
        CompatibleApplicationHandles.initEvent(context);
    }

    @Override
    public void registerSDK(String appId) {
        this.registerSDK(appId, new GADCSDKConfig());
    }

    @Override
    public void registerSDK(String appId, GADCSDKConfig config) {
        // Passes null ad and channel ids, which are saved to preferences as given.
        this.registerSDK(appId, null, null, config);
    }

    @Override
    public void registerSDK(String appId, String adId, String channelId) {
        this.registerSDK(appId, adId, channelId, new GADCSDKConfig());
    }

    @Override
    public void registerSDK(String appId, String adId, String channelId, GADCSDKConfig config) {
        // An empty app id throws before anything is saved, so no partial registration is left
        // behind.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId cannot be null");
        } else {
            this.appId = appId;
            GADCPreferences.saveAppId(context, appId);
            GADCPreferences.saveAdId(context, adId);
            GADCPreferences.saveChannelId(context, channelId);
        }
        // A null config is replaced by a default one, so this.config is never null after
        // registration.
        this.config = config;
        if (config == null) {
            this.config = new GADCSDKConfig();
        }
        //UploadDataPolicy update
        if (config != null
                && GADCSDKApi.instance(context).config != null
                && GADCSDKApi.instance(context).config.isContainPolicy(GADCUploadPolicy.GADC_UploadDataPolicyTimeTrigger)
                && config.getTriggerTime() > 0) {
            // Reached only when a non-null config was passed, the stored config includes the
            // time-trigger upload policy, and its trigger time is positive. The interval is
            // clamped to at least 10 seconds; for example a trigger time of 5 becomes 10, which
            // gives 10000 ms.
            int timeIntervel = config.getTriggerTime();
            if (timeIntervel < 10) {
                timeIntervel = 10;
            }
            //scheduler
            Job job = new Job();
            job.setJobType(0);
            job.setIntervalMillis(1000 * timeIntervel);
            job.setScheduledCallback(new JobScheduledCallback() {
                @Override
                public void onJobScheduled(Context context, Job job) {
                    // Each run zips the stored event files and uploads them.
                    GADCFile.traverseToZipAndUpload(context);
                }
            });
            // Every qualifying registerSDK call adds one more job to the scheduler.
            WrapScheduler.getInstance(context).addJob(job);
        }
    }

    @Override
    public void isEnableDebug(boolean debug) {
        // Turns GADCLog output on or off; it does not affect Log.i or Log.e calls made through
        // TAG.
        if (debug) {
            GADCLog.open(true);
        } else {
            GADCLog.open(false);
        }
    }

    @Override
    public void event(final String eventId) {
        // Passes an empty extra, which doEvent leaves out of the form, so no extra_data key is
        // sent.
        this.event(eventId, "");
    }

    @Override
    public void event(String eventId, String extra) {
        // A null policy lets doEvent choose between file and network from the registered config.
        this.event(eventId, extra, (GADCWritePolicy) null);
    }

    @Override
    public void event(String eventId, String extra, GADCWritePolicy writePolicy) {
        // Defaults to true, so doEvent builds the full base data rather than the simple set.
        this.event(eventId, extra, writePolicy, true);
    }

    /**
     * A non-zero writeFilePolicy writes to file, zero uploads over the network.
     */
    @Override
    public void event(String eventId, String extra, int writeFilePolicy, boolean collectANDinfo) {
        // Any non-zero value picks file storage; for example 1 gives File and 0 gives Network.
        final GADCWritePolicy policy = writeFilePolicy != 0 ? GADCWritePolicy.GADC_WriteDataPolicyFile : GADCWritePolicy.GADC_WriteDataPolicyNetwork;
        this.event(eventId, extra, policy, collectANDinfo);
    }

    /**
     * @param eventId
     * @param extraData
     * @param writePolicy
     * @param baseData
     */
    @Override
    public void event(final String eventId, final String extraData, final GADCWritePolicy writePolicy, final boolean baseData) {
        // An empty event id throws on the caller's thread, before anything is queued.
        if (TextUtils.isEmpty(eventId)) {
            throw new RuntimeException("eventId cannot be null");
        }
        // Event "1010" also runs the installed-app-list handler right away on the caller's thread,
        // before the queued doEvent.
        if ("1010".equals(eventId)) {
            CompatibleApplicationHandles.installedAppListEvent(context, extraData);
        }
        // Hands the work to the serial executor so the caller returns at once; any Throwable from
        // doEvent is logged inside the task rather than thrown from it.
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doEvent(eventId, extraData, writePolicy, baseData, false);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "GADCSDKApi:doEvent- error");
                }
            }
        });
    }

    @Override
    public void installedAppListEvent(final String eventId, final String extraData, final GADCWritePolicy writePolicy, final boolean baseData) {
        if (TextUtils.isEmpty(eventId)) {
            throw new RuntimeException("eventId cannot be null");
        }
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The true flag makes doEvent merge installed-app data into the base data;
                    // unlike event, there is no early "1010" call here.
                    doEvent(eventId, extraData, writePolicy, baseData, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.e(TAG, "GADCSDKApi:doEvent- error");
                }
            }
        });
    }

    /**
     * 此方式停止使用
     *
     * @param appId
     * @param eventId
     * @param eventData
     * @deprecated
     */
    @Override
    @Deprecated
    public void onGAEvent(String appId, final String eventId, final String eventData, int boolWrite, final boolean boolAll) {
        // Checks both ids, then overwrites the stored app id with the given one on every call.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("appId cannot be null");
        }
        if (TextUtils.isEmpty(eventId)) {
            throw new RuntimeException("eventId cannot be null");
        }
        this.appId = appId;

        if ("1010".equals(eventId)) {
            CompatibleApplicationHandles.installedAppListEvent(context, eventData);
        }

        // Maps the int flag the same way as event: non-zero means file, zero means network.
        final GADCWritePolicy writePolicy = boolWrite != 0 ? GADCWritePolicy.GADC_WriteDataPolicyFile : GADCWritePolicy.GADC_WriteDataPolicyNetwork;
        GADCThreadPool.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    doEvent(eventId, eventData, writePolicy, boolAll, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void doEvent(String eventId, String eventData, GADCWritePolicy writePolicy, boolean baseData, boolean installedAppList) {
        // Events that arrive before any app id is set are only logged and then dropped.
        if (TextUtils.isEmpty(appId)) {
            Log.i(TAG, "GADCSDKApi:doEvent-" + eventId + "---" + String.valueOf(writePolicy) + "appId is null");
            return;
        } else {
            Log.i(TAG, "GADCSDKApi:doEvent-" + eventId + "---" + String.valueOf(writePolicy));
        }

        // 海外用户未开启数据上传开关时不上报
        try {
            // Overseas users' events are dropped unless the stored switch is exactly "1"; an error
            // while reading the preferences is logged and the event goes on.
            String buriedPointSwitch = GADCPreferences.getDataUploadSwitch();
            if (GADCPreferences.isOverseas()) {
                if (TextUtils.isEmpty(buriedPointSwitch) || !"1".equals(buriedPointSwitch)) {
                    Log.i(TAG, "GADCSDKApi:doEvent- " + "isOverseas");
                    return;
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "GADCSDKApi:doEvent- " + throwable.getMessage());
        }
        try {
            // The extra must be a JSON object. Each key present overwrites its field, except page,
            // which goes to preferences. A parse error is logged and the event is still sent with
            // the old field values.
            if (!TextUtils.isEmpty(eventData)) {
                JSONObject extraDataJson = new JSONObject(eventData);
                if (extraDataJson.has("openid")) {
                    openid = extraDataJson.getString("openid");
                }
                if (extraDataJson.has("account")) {
                    account = extraDataJson.getString("account");
                }
                if (extraDataJson.has("charid")) {
                    charid = extraDataJson.getString("charid");
                }
                if (extraDataJson.has("zoneid")) {
                    zoneid = extraDataJson.getString("zoneid");
                }
                if (extraDataJson.has("openidtype")) {
                    openidtype = extraDataJson.getString("openidtype");
                }
                if (extraDataJson.has("SysLanguage")) {
                    SysLanguage = extraDataJson.getString("SysLanguage");
                }
                if (extraDataJson.has("page")) {
                    GADCPreferences.savePage(context, extraDataJson.getString("page"));
                }
                if (extraDataJson.has("level")) {
                    level = extraDataJson.getString("level");
                }
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "GADCSDKApi:doEvent- " + throwable.getMessage());
        }
        Map<String, Object> dataMap;
        Map<String, String> formMap = new HashMap<String, String>();
        GADCWrappedData wrappedData = GADCWrappedData.instance(this.context);
        Map<String, Object> baseDataMap = new HashMap<String, Object>();
        try {
            // If building the base data throws, baseDataMap stays the empty map created above and
            // the event is still sent.
            baseDataMap = baseData ? wrappedData.buildAllData() : wrappedData.buildSimpleData();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Merges installed-app data; this is true only for calls from installedAppListEvent.
        if (installedAppList) {
            // 只上报安装app数据
            baseDataMap.putAll(wrappedData.appInstalledData());
        }
        // Event "1010" also gets the SDK module data merged into its base data.
        if ("1010".equals(eventId)) {
            dataMap = wrappedData.buildSdkModuleData();
            baseDataMap.putAll(dataMap);
        }

        // The base data is sent as one JSON string inside the form.
        String base_data = GADCMap2Json.mapO2Json(baseDataMap);

        formMap.put("base_data", base_data);
        formMap.put("event_type", eventId);
        if (!TextUtils.isEmpty(eventData)) {
            formMap.put("extra_data", eventData);
        }
        // The signature is computed over base_data, event_type and, when present, extra_data,
        // before "sign" is added, so it is not part of its own input.
        String sign = GADCMd5.md5(formMap);
        formMap.put("sign", sign);

        GADCLog.d("GADCSDKApi:doEvent-" + formMap.toString());

        try {
            // "pt_2007" goes only to the pay handler and returns, so it is neither written,
            // uploaded nor passed to IGADCBase here; if that handler throws, the event also stops.
            if ("pt_2007".equals(eventId)) {
                CompatibleApplicationHandles.beforePayEvent(context, eventData, baseDataMap);//支付
                return;
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "GADCSDKApi:doEvent- " + throwable.getMessage());
            return;
        }
        boolean write2File = false;
        // An explicit policy wins: Network uploads and any other value writes to file. With no
        // policy, only a config set to Network uploads; a null config or any other value writes to
        // file.
        if (writePolicy != null) {
            if (writePolicy == GADCWritePolicy.GADC_WriteDataPolicyNetwork) {
                //上传
                write2File = false;
            } else {
                write2File = true;
            }
        } else {
            if (this.config != null && this.config.getWriteDataPolicy() == GADCWritePolicy.GADC_WriteDataPolicyNetwork) {
                write2File = false;
            } else {
                write2File = true;
            }
        }
        if (write2File) { //walk file
            try {
                // Stores the signed form as one JSON entry; a write error is logged and the event
                // is still passed on below.
                GADCFile.write(context, GADCMap2Json.mapS2Json(formMap));
            } catch (IOException e) {
                GADCLog.e(e, "write new line into file error");
            }
        } else { //upload single
            // Sends this one signed form straight away instead of storing it.
            GADCUploader.uploadSingleContent(context, formMap);
        }
        try {
            // "1010" goes to the login handler and every other event goes to IGADCBase; anything
            // thrown here is ignored.
            if ("1010".equals(eventId)) {
                CompatibleApplicationHandles.beforeLoginEvent(context, eventData, baseDataMap);//登录
            } else {
                IGADCBase.getInstance().onGAEvent(eventId, eventData);
            }
        } catch (Throwable throwable) {
        }
    }

    @Override
    public String sdkVersion() {
        // Returns a fixed version string.
        return "2.6.3";
    }
}
