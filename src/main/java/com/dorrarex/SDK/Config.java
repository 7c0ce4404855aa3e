package com.dorrarex.SDK;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK's server-side settings and endpoints. They are read from the stored server config
 * (prefs "dorrarex_config", key "config") or else from the shipped assets/dorrarex_config.json.
 */
class Config {
    private static final Config instance = new Config();
    private JSONObject json = new JSONObject();

    static Config getInstance() {
        return instance;
    }

    void init(Context context) {
        String stored = context.getSharedPreferences("dorrarex_config", 0).getString("config", null);
        try {
            if (stored == null) {
                InputStream in = context.getAssets().open("dorrarex_config.json");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                stored = out.toString("UTF-8");
            }
            json = new JSONObject(stored);
        } catch (Exception e) {
            Logger2.error("Dorrarex", "no SDK config: %s", e.getMessage());
            json = new JSONObject();
        }
        Endpoints.parseEndpoints(json);
    }

    /** Seconds between the close of one ad and the next play. */
    long getPlayInterval() {
        return json.optLong("playInterval", 0);
    }

    /** Seconds between session reports. */
    int getPeriod() {
        return json.optInt("period", 60);
    }

    int getAppOrientation() {
        return json.optInt("appOrientation", 0);
    }

    boolean isSplashEnabled() {
        return json.optBoolean("splashEnabled", true);
    }

    boolean isSleepMode() {
        return json.optBoolean("sleep", false);
    }

    boolean isEnabled() {
        return json.optBoolean("enabled", true);
    }

    boolean isMuteEnabled() {
        return json.optBoolean("mute", false);
    }

    boolean isVideoClickEnabled() {
        return json.optBoolean("videoClick", true);
    }

    /** Seconds before the close button shows. */
    int getCloseShowTime() {
        return json.optInt("closeShowTime", 5);
    }

    /** 0: no preload, 1: Wi-Fi only, 2: any network. */
    int getPreloadNetwork() {
        return json.optInt("preloadNetwork", 2);
    }

    int getWifiPreloadCount() {
        return json.optInt("wifiPreloadCount", 3);
    }

    int getMobilePreloadCount() {
        return json.optInt("mobilePreloadCount", 1);
    }

    int getMaxCacheCount() {
        return json.optInt("maxCacheCount", 5);
    }
}
