/*
 * Stand-in for the MobVista ad SDK (com.mobvista.msdk), which no registry serves: with no ad network
 * here, every load and show reports no fill.
 */
package com.mobvista.msdk.out;

import android.app.Activity;

public class MVRewardVideoHandler {
    static final String NO_FILL = "no fill";
    private RewardVideoListener listener;

    public MVRewardVideoHandler(Activity activity, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onVideoLoadFail(NO_FILL);
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show(String rewardId, String userId) {
        if (listener != null) {
            listener.onShowFail(NO_FILL);
        }
    }

    public void clearVideoCache() {
    }
}
