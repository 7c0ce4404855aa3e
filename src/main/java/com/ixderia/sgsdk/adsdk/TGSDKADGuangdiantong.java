/*
 * Serves interstitial ads for the TGAdType3rdCP and TGAdType3rdPop types through InterstitialAD.
 * preload stores the activity and the app and placement ids, then fetchAD creates one
 * InterstitialAD and loads it. onADReceive marks the ad ready, and show clears that flag and
 * displays the ad. onNoAD and onADClosed drop the object so the next fetch builds a fresh one.
 * Closing triggers an immediate refetch with the last stored activity, so the adapter tries to
 * keep one ad loaded after each showing. checkParams also requires a FileProvider declaration on
 * API levels above 23.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

/**
 * 广点通sdk广告
 */
public class TGSDKADGuangdiantong extends TGSDKADGuangdiantongVersion {

    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * These ids are read from the promo settings in preload. fetchAD does nothing while either one
     * is empty.
     */
    private String appid = null;
    private String interistalId = null;
    /**
     * Only onADReceive sets this, and fetchAD and show clear it. couldShow is therefore true only
     * between a successful load and the next show or fetch.
     */
    private boolean adReady = false;
    /**
     * Null before the first fetch, after onNoAD and after a close. Being null is what lets fetchAD
     * build a new ad.
     */
    private InterstitialAD interstitialAD = null;
    /**
     * The last activity passed to preload or show. fetchAD uses it, including for the refetch
     * after a close.
     */
    private Activity activity = null;

    private InterstitialADListener adListener = new InterstitialADListener() {

        @Override
        public void onADReceive() {
            TGSDKUtil.debug("Guangdiantong onADReceive");
            adReady = true;
            if (null !=  preloadListener) preloadListener.onCPADLoaded(name());
        }

        @Override
        public void onNoAD(AdError adError) {
            TGSDKUtil.debug("Guangdiantong onNoAD: " + adError.getErrorMsg());
            // Dropping the object lets the next fetchAD or reloadAd try again. No retry happens
            // here.
            interstitialAD = null;

            if (null !=  monitorListener) {
                monitorListener.onADFetchFailed(name(),adError.getErrorMsg());
            }
        }

        @Override
        public void onADOpened() {
            TGSDKUtil.debug("Guangdiantong onADOpened: ");
        }

        @Override
        public void onADExposure() {
            TGSDKUtil.debug("Guangdiantong onADExposure: ");
            // Exposure, not onADOpened, counts as a successful show.
            if (null !=  listener) listener.onShowSuccess(name());
        }

        @Override
        public void onADClicked() {
            TGSDKUtil.debug("Guangdiantong onADClicked: ");
            if (null !=  listener) listener.onADClick(name());
        }

        @Override
        public void onADLeftApplication() {
            TGSDKUtil.debug("Guangdiantong onADLeftApplication: ");
        }

        @Override
        public void onADClosed() {
            TGSDKUtil.debug("Guangdiantong onADClosed: ");
            if (null !=  listener) listener.onADClose(name());

            // Cleared before fetchAD, because fetchAD loads only when no ad object exists.
            interstitialAD = null;
            fetchAD();
        }
    };

    public TGSDKADGuangdiantong() {
    }

    @Override
    public void init(final TGSDKAD sdkAD) {
    }

    @Override
    public boolean checkParams(final TGSDKAD sdkAD) {

        boolean valid = false;
        try {
            // Looks for a provider whose authority is bundleID + ".fileprovider" and whose class
            // is the support FileProvider, so bundle id a.b needs authority a.b.fileprovider. Any
            // exception leaves valid false, including a missing package or a null providers array
            // hit by the loop.
            PackageInfo packageinfo = TGSDK.getInstance().getPackageManager()
                    .getPackageInfo(TGSDK.getInstance().bundleID, PackageManager.GET_PROVIDERS);

            String expected_authority = TGSDK.getInstance().bundleID + ".fileprovider";
            String expected_name = "android.support.v4.content.FileProvider";

            for (ProviderInfo pi : packageinfo.providers) {
                if (pi.authority.equals(expected_authority) &&expected_name.equals(pi.name)) {
                    valid = true;
                    break;
                }
            }

        } catch (Exception e) {
        }

        // Only API level 24 and up rejects a missing provider. On 23 and below this check is
        // skipped and the promo keys decide.
        if (!valid&&Build.VERSION.SDK_INT>23) {
            TGSDKUtil.warning(name()+" You must add FileProvider to AndroidManifest.xml " +
                    "to access sdk for get ads");
            return false;
        }

        // The app id, the interstitial id and the ADActivity declaration must all pass, checked in
        // that order.
        return TGSDKADSDKFactory.checkADSDKParams(name(),"GuangdiantongAppId")
                && TGSDKADSDKFactory.checkADSDKParams(name(),"GuangdiantongInterstitialId")
                && checkADSDK(sdkAD);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgSDKAD) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.qq.e.ads.ADActivity");
    }

    @Override
    public String name() {
        return "guangdiantong";
    }

    @Override
    public String platformId() {
        return ADPlatform.PLATFORM_GUANGDIANTONG;
    }

    @Override
    public void preload(Activity activity, final TGSDKAD sdkAD, final TGSDKADConfig config, ITGPreloadListener preloadListener) {

        if (null != preloadListener) {
            this.preloadListener = preloadListener;
        }

        // Stored for every type, including types this adapter does not load.
        this.activity = activity;

        switch (config.type) {
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                this.appid = sdkAD.getFromSGPROMO("GuangdiantongAppId");
                this.interistalId = sdkAD.getFromSGPROMO("GuangdiantongInterstitialId");
                fetchAD();
                break;
            default:
                break;
        }
    }


    /**
     * Clears adReady first, so couldShow stays false until onADReceive fires. A new ad is built
     * only when none exists, an activity is stored and both ids are non-empty.
     */
    private void fetchAD() {
        //需要重新init
        adReady = false;
        if (null == this.interstitialAD && null != activity && !TextUtils.isEmpty(appid)&&!TextUtils.isEmpty(interistalId)) {
            this.interstitialAD = new InterstitialAD(activity, appid, interistalId);
            this.interstitialAD.setADListener(adListener);
            this.interstitialAD.loadAD();
        }
    }

    @Override
    public void reloadAd(Activity activity, final TGSDKAD sdkAD) {
        fetchAD();
    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean couldShow = false;
        switch (config.type) {
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // Both an ad object and a received load are required. A freshly created ad that is
                // still loading does not qualify.
                couldShow = (null != this.interstitialAD && this.adReady);
                break;
            default:
                TGSDKUtil.warning(name()+" not support [" + config.scene + "] AD type");
                return false;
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

    }

    @Override
    public void setADMonitorListener(ITGADMonitorListener listener) {

        if (null != listener) {
            this.monitorListener = listener;
        }
    }


    @Override
    public void show(final Activity activity, final TGSDKAD sdkAD, final TGSDKADConfig config) {

        // Updated before the readiness check, so the refetch after this ad closes uses the
        // caller's current activity.
        this.activity = activity;

        if (!couldShow(config)) {

            if (null != this.listener)
                this.listener.onShowFailed(name(), "Guangdiantong not ready");
            return;
        }

        switch (config.type) {
            case TGAdType3rdCP:
            case TGAdType3rdPop:
                // Cleared before showing, so a second show call fails couldShow until a new ad is
                // received.
                adReady = false;
                if (null != this.interstitialAD) this.interstitialAD.show();
                break;
            default:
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
        TGSDKUtil.debug(name() + " not support cleanCache");
    }
}
