/*
 * Stand-in for the Kingsoft (Ksyun) ad SDK under com.melsatix.ad.sdk, which no registry serves.
 */
package com.melsatix.ad.sdk;

public interface IKsyunAdListener {
    void onADClick(String slotId);

    void onADClose(String slotId);

    void onADComplete(String slotId);

    void onShowFailed(String slotId, int errCode, String errMsg);

    void onShowSuccess(String slotId);
}
