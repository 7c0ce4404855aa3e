/*
 * Stand-in for the MobVista ad SDK (com.mobvista.msdk), which no registry serves: the reward video
 * listener its callers implement.
 */
package com.mobvista.msdk.out;

public interface RewardVideoListener {
    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onShowFail(String error);

    void onAdShow();

    void onAdClose(boolean converted, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);
}
