package com.dorrarex.SDK;

import java.util.Map;

public interface SplashADEventListener {
    void dorrarexSplashADShowFail(AD_PlayError error);

    void dorrarexSplashADDidShow(Map params);

    void dorrarexSplashADClick(Map params);

    void dorrarexSplashADClose(Map params);
}
