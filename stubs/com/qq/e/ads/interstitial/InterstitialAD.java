// Stand-in for Tencent GDT's interstitial ad (com.qq.e, an ad service, not served): it has no ad
// server, so every load reports no fill and show has nothing to show.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private InterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        if (listener != null) {
            listener.onNoAD(new AdError("no fill"));
        }
    }

    public void show() {
    }
}
