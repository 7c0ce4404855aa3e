/*
 * Stand-in for the Kingsoft (Ksyun) ad SDK under com.melsatix.ad.sdk, which no registry serves.
 */
package com.melsatix.ad.sdk;

public interface IKsyunRewardVideoAdListener {
    void onAdAwardFailed(String slotId, int errCode, String errMsg);

    void onAdAwardSuccess(String slotId);
}
