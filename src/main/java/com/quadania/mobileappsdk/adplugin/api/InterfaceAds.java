/*
 * Contract that GiantAdApi's reflectively created delegate must implement, covering ad display,
 * readiness and offer-wall points.
 */
package com.quadania.mobileappsdk.adplugin.api;

import java.util.Map;

public interface InterfaceAds {

    void init();

    void showAds(Map<String, String> map);

    void hideAds(Map<String, String> map);

    void preloadAds(Map<String, String> map);

    Boolean isAdReady(Map<String, String> map);

    float queryPoints();

    void spendPoints(int point);

    String getPluginVersion();
}
