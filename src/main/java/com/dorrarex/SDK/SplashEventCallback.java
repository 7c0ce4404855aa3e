package com.dorrarex.SDK;

import java.util.Map;

interface SplashEventCallback {
    void onError(AD_PlayError error);

    void onShow(Map params);

    /** True when the click was handled. */
    boolean onClick(Map params);

    void onFinished(Map params);

    void onClose(Map params);

    void onSkip(Map params);
}
