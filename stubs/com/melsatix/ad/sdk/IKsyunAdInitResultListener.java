/*
 * Stand-in for the Kingsoft (Ksyun) ad SDK under com.melsatix.ad.sdk, which no registry serves.
 */
package com.melsatix.ad.sdk;

import java.util.Map;

public interface IKsyunAdInitResultListener {
    void onSuccess(Map<String, String> info);

    void onFailure(int errCode, String errMsg);
}
