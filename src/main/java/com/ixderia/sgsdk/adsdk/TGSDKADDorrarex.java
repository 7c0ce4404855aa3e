/*
 * Wraps the Dorrarex rewarded-video SDK for the TGAdType3rdAward type. The first preload with a
 * non-null activity starts the shared Dorrarex instance with the app ID and secret key from the
 * promo settings and registers eventListener. Later preloads only replace the preload listener.
 * eventListener turns SDK callbacks into TGSDK listener calls: playability becomes a loaded
 * notice, and show and close become show-success, award, complete and close. A finished showing
 * also schedules a delayed monitor award. couldShow asks the SDK whether an ad is playable, and
 * show starts playback.
 */
package com.ixderia.sgsdk.adsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dorrarex.SDK.Dorrarex;
import com.dorrarex.SDK.DorrarexVideoADListener;
import com.ixderia.sgsdk.tgsdklib.TGSDK;
import com.ixderia.sgsdk.tgsdklib.TGSDKUtil;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGADMonitorListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.ixderia.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKAD;
import com.ixderia.sgsdk.tgsdklib.ad.TGSDKADConfig;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * Dorrarex 第三方广告
 */

public class TGSDKADDorrarex extends TGSDKADDorrarexVersion {

    /**
     * Guards the one-time SDK start in preload. It is set to true just before the start call and
     * never reset.
     */
    private boolean hasInited = false;

    private ITGADListener listener = null;
    private ITGPreloadListener preloadListener = null;
    private ITGRewardVideoADListener rewardAdListener = null;
    private ITGADMonitorListener monitorListener = null;

    /**
     * Main-thread handler that holds the delayed award. Each showing replaces it, and onDestroy
     * clears only the handler stored last.
     */
    private Handler handler = null;
    /**
     * Shared SDK instance. It stays null until the first preload that has an activity.
     */
    private Dorrarex dorrarex = null;
    /**
     * Registered once in preload. It reads the listener fields when each callback runs, so
     * listeners set after registration still get events.
     */
    private DorrarexVideoADListener eventListener = new DorrarexVideoADListener() {
        @Override
        public void dorraRexAdPlayability(boolean b) {
            TGSDKUtil.debug("DorraRex dorraRexHasPreloadAD");
            // Only a true playability flag is forwarded. False is logged and dropped.
            if (null != preloadListener && b) {
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void dorraRexVideoADWillShow(Map map) {
            TGSDKUtil.debug("DorraRex dorraRexVideoADWillShow");
            if (null != listener) {
                listener.onShowSuccess(name());
            }
        }

        @Override
        public void dorraRexVideoADDidShow(Map map) {
            TGSDKUtil.debug("DorraRex dorraRexVideoADDidShow");

            // Ten seconds after the ad shows, onADAward(true, ...) goes to the monitor listener on
            // the main thread. When it fires, the runnable checks only that a monitor listener is
            // set, unless onDestroy removes it first.
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != monitorListener) {
                        monitorListener.onADAward(true,name());
                    }
                }
            }, 10 * 1000);
        }

        @Override
        public void dorraRexVideoADClose(Map map) {
            TGSDKUtil.debug("DorraRex dorraRexVideoADClose");

            // Each close counts as a successful reward for the reward listener. The general
            // listener then gets complete and close, in that order.
            if (null != rewardAdListener) {
                rewardAdListener.onADAwardSuccess(name());
            }
            if (null != listener) {
                listener.onADComplete(name());
                listener.onADClose(name());
            }
            // dorrarex is set before this listener is registered, so it is non-null here.
            if (null != preloadListener && dorrarex.isAdPlayable()) {
                // After a close, the preload listener is notified again if the SDK already reports
                // another playable ad.
                preloadListener.onVideoADLoaded(name());
            }
        }

        @Override
        public void dorraRexVideoADShowFail(Map map) {
            // Builds the warning from every map entry, with entries written back to back. A map
            // holding k→v gives "DorraRex dorraRexVideoADShowFail: {k : v}". A null or empty map
            // leaves only the prefix.
            StringBuffer sf = new StringBuffer();
            sf.append("DorraRex dorraRexVideoADShowFail: ");

            if (null != map && !map.isEmpty()) {
                sf.append("{");
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    sf.append(String.valueOf(key));
                    sf.append(" : ");
                    sf.append(String.valueOf(val));
                }
                sf.append("}");
            }
            String err = sf.toString();
            TGSDKUtil.warning(err);
            if (null != listener) {
                listener.onShowFailed(name(),err);
            }
        }

        @Override
        public void dorraRexVideoADAction(Map map) {
            TGSDKUtil.debug("DorraRex dorraRexVideoADAction");
            if (null != listener) {
                listener.onADClick(name());
            }
        }
    };

    public TGSDKADDorrarex() {
    }

    @Override
    public void init(final TGSDKAD sdkAD) {
    }

    @Override
    public boolean checkParams(final TGSDKAD sdkAD) {

        // The app ID, the secret key and the full-screen activity declaration must all pass.
        // Evaluation stops at the first failure.
        return TGSDKADSDKFactory.checkADSDKParams(name(),"DorrarexAppID")
                && TGSDKADSDKFactory.checkADSDKParams(name(),"DorrarexSecretKey")
                && checkADSDK(sdkAD);
    }

    @Override
    public boolean checkADSDK(TGSDKAD tgSDKAD) {
        return TGSDKADSDKFactory.checkADSDKActivity(name(),
                "com.dorrarex.SDK.FullScreenADActivity");
    }

    @Override
    public String name() {
        return "dorrarex";
    }

    @Override
    public String platformId() {
        return "22";
    }

    @Override
    public void preload(Activity activity, final TGSDKAD sdkAD, final TGSDKADConfig config, ITGPreloadListener preloadListener) {

        // Stored before the init guard, so every preload call can swap the preload listener even
        // after the SDK has started.
        if (null != preloadListener) {
            this.preloadListener = preloadListener;
        }

        //只初始化一次
        if (hasInited || null == activity) return;

        // A null activity returns before this flag is set, so a later call that has an activity
        // can still start the SDK.
        hasInited = true;
        dorrarex = Dorrarex.sharedInstance();

        // SDK debug logging follows the TGSDK debug environment flag.
        dorrarex.setDebugEnable(TGSDK.getInstance().debugEnv);

        String appID = sdkAD.getFromSGPROMO("DorrarexAppID");
        String secretKey = sdkAD.getFromSGPROMO("DorrarexSecretKey");

        // The credentials are passed as read, with no check here. checkParams is where their
        // presence is verified.
        dorrarex.startWithAppID(activity, appID, secretKey);
        dorrarex.addEventListeners(eventListener);
    }

    @Override
    public void reloadAd(Activity activity, final TGSDKAD sdkAD) {

    }

    @Override
    public boolean couldShow(TGSDKADConfig config) {
        boolean couldShow = false;
        switch (config.type) {
            case TGAdType3rdAward:
                // dorrarex stays null until the first preload with an activity.
                couldShow = (null != this.dorrarex&&this.dorrarex.isAdPlayable());
                break;
            default:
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

        // This also covers an SDK that has not started yet, because couldShow is false while
        // dorrarex is null.
        if (!couldShow(config)) {
            if (null != this.listener)
                this.listener.onShowFailed(name(), "couldShow return false");
            return;
        }

        switch (config.type) {
            // No result comes back from this call. Success, failure, clicks and close arrive later
            // through eventListener.
            case TGAdType3rdAward: {
                if (null == this.dorrarex) {
                    return;
                }

                //播放激励视频
                dorrarex.playAD(activity);
            }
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

        // Cancels the pending ten-second award posted through the stored handler. Nothing in this
        // method unregisters the SDK listeners.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data_intent) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode, String permissions[], int[] grantResults) {
    }

    @Override
    public void cleanCache() {
        TGSDKUtil.debug(name()+" not support cleanCache");
    }
}
