/*
 * Stand-in for the Kingsoft (Ksyun) ad SDK under com.melsatix.ad.sdk, which no registry serves.
 */
package com.melsatix.ad.sdk;

public interface IKsyunAdPreloadListener {
    void onAdLoaded(String slotId);

    void onAdInfoSuccess();

    void onAdInfoFailed(int errCode, String errMsg);
}
