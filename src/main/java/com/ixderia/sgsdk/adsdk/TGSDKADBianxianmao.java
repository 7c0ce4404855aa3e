/*
 * Opens an interactive web ad page for the TGAdType3rdInteract type. preload reads an app key, a
 * device id and an optional URL template from the promo settings, couldShow requires all three to
 * be non-empty, and show formats them into one URL that TGInteractActivity opens. Every other type
 * fails couldShow and reports onShowFailed. preload must run before show, because appKey and
 * deviceId start null and only preload fills them. A listener field keeps its value until a
 * non-null listener replaces it.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixderia.sgsdk.tgsdklib.TGInteractActivity;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

/**
 * 互动广告
 */
public class TGSDKADBianxianmao extends TGSDKADBianxianmaoVersion {

    /**
     * The only listener this class calls itself: show reports onShowFailed to it and hands it to
     * TGInteractActivity.start.
     */
    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Format template whose two %s slots are filled in show by appKey and then deviceId. preload
     * may replace it with the BianxianmaoAndroidURL promo value.
     */
    private String url = "http://m.bianxianmao.com?appKey=%s&appType=app&appEntrance=4&business=money&i=%s";
    private String appKey = null;
    private String deviceId = null;

    @Override
    public void init(final TGSDKAD sdkAD) {
    }

    @Override
    public boolean checkParams(final TGSDKAD sdkAD) {

        // Both the BianxianmaoAppKey setting and the TGInteractActivity declaration must pass. &&
        // skips the activity check once the key check fails.
        return TGSDKADSDKFactory.checkADSDKParams(name(),"BianxianmaoAppKey")
                && checkADSDK(sdkAD);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgSDKAD) {

        return TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.ixderia.sgsdk.tgsdklib.TGInteractActivity");
    }

    @Override
    public String name() {
        return "bianxianmao";
    }

    @Override
    public String platformId() {
        return "62";
    }

    @Override
    public void preload(Activity activity, final TGSDKAD sdkAD, final TGSDKADConfig config, ITGPreloadListener preloadListener) {

        // A null argument keeps any earlier preload listener rather than clearing it.
        if (null !=  preloadListener) {
            this.preloadListener = preloadListener;
        }

        // A non-empty override replaces the template for every later show. Format specifiers other
        // than %s in it can make String.format throw in show.
        String url = sdkAD.getFromSGPROMO("BianxianmaoAndroidURL");
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }

        switch (config.type) {
            case TGAdType3rdInteract:
                try {
                    // "phone" is the telephony service name. Reading the device id can throw, for
                    // example without the phone-state permission, and any exception falls back to
                    // the TGSDK_DEVICE_ID promo value. A null id returned without an exception is
                    // kept and makes couldShow false.
                    TelephonyManager tm = (TelephonyManager) activity.getSystemService("phone");
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                    deviceId = sdkAD.getFromSGPROMO("TGSDK_DEVICE_ID");
                }
                // Read again on each interact preload, so a changed key takes effect at the next
                // preload.
                appKey = sdkAD.getFromSGPROMO("BianxianmaoAppKey");
                break;
            default:
                break;
        }
    }


    @Override
    public void reloadAd(Activity activity, final TGSDKAD sdkAD) {

    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
         boolean couldShow = false;
        switch (config.type) {
            case TGAdType3rdInteract:
                // This is false before any interact preload, because appKey and deviceId are still
                // null then.
                couldShow = !TextUtils.isEmpty(appKey)&&
                !TextUtils.isEmpty(deviceId)&&!TextUtils.isEmpty(url);
                break;
            default:
                // The warning names the config's scene, not its type. The result stays false.
                TGSDKUtil.warning(name()+" not support [" + config.scene + "] AD type");
                break;
        }
        return couldShow;
    }

    @Override
    public void setADListener(ITGADListener listener) {

        if (null != listener) {
            this.listener = listener;
        }
    }

    @Override
    public void setRewardVideoADListener(ITGRewardVideoADListener listener) {

        if (null != listener) {
            this.rewardAdListener = listener;
        }
    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {

        if (null != listener) {
            this.monitorListener = listener;
        }
    }


    @Override
    public void show(final Activity activity, final TGSDKAD sdkAD, final TGSDKADConfig config) {

        // Checking first keeps show from building a URL with the text "null" in place of a missing
        // key or id.
        if (!couldShow(config)) {

            if (null != this.listener)
                this.listener.onShowFailed(name(), "couldShow return false");
            return;
        }

        String isRefreshString = sdkAD.getFromSGPROMO("BianxianmaoRefresh");
        switch (config.type) {
            case TGAdType3rdInteract: {
                //BianxianmaoRefresh 为 "yes" 时刷新页面
                String loadUrl = String.format(url, appKey, deviceId);
                // With appKey "k1" and deviceId "d9", the slots become k1 and d9 in that order.
                // The refresh flag is true only for a case-insensitive "yes". A missing setting
                // gives null, and "yes".equalsIgnoreCase(null) is false.
                TGInteractActivity.start(activity, loadUrl,name(),
                        "yes".equalsIgnoreCase(isRefreshString), listener);
            }
            break;
            default: {
                String err = "not support this ad type";
                if (null != this.listener)
                    this.listener.onShowFailed(name(),err);
            }
            break;
        }
    }

    @Override
    public void back(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data_intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name()+" not support cleanCache");
    }
}
