/*
 * Stand-in for the Kingsoft (Ksyun) ad SDK under com.melsatix.ad.sdk, which no registry serves. It
 * initialises locally; with no ad network here, every preload and show reports no fill.
 */
package com.melsatix.ad.sdk;

import android.app.Activity;

import java.util.HashMap;

public class KsyunAdSdk {
    public static final int ERROR_NO_FILL = 3001;
    static final String NO_FILL = "no fill";
    private static final KsyunAdSdk INSTANCE = new KsyunAdSdk();
    private IKsyunAdListener adListener;

    public static KsyunAdSdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, KsyunAdSdkConfig config, IKsyunAdInitResultListener listener) {
        HashMap<String, String> info = new HashMap<>();
        info.put("appId", appId);
        listener.onSuccess(info);
    }

    public void setAdListener(IKsyunAdListener listener) {
        this.adListener = listener;
    }

    public void setRewardVideoAdListener(IKsyunRewardVideoAdListener listener) {
    }

    public boolean hasLocalAd(String slotId) {
        return false;
    }

    public void showAd(Activity activity, String slotId) {
        if (adListener != null) {
            adListener.onShowFailed(slotId, ERROR_NO_FILL, NO_FILL);
        }
    }

    public void preloadAd(IKsyunAdPreloadListener listener) {
        listener.onAdInfoFailed(ERROR_NO_FILL, NO_FILL);
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
