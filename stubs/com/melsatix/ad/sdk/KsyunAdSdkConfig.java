/*
 * Stand-in for the Kingsoft (Ksyun) ad SDK under com.melsatix.ad.sdk, which no registry serves.
 */
package com.melsatix.ad.sdk;

public class KsyunAdSdkConfig {
    int sdkEnvironment;
    boolean showCloseBtnOfRewardVideo = true;

    public void setSdkEnvironment(int sdkEnvironment) {
        this.sdkEnvironment = sdkEnvironment;
    }

    public void setShowCloseBtnOfRewardVideo(boolean show) {
        this.showCloseBtnOfRewardVideo = show;
    }
}
