/*
 * Stand-in for the MobVista ad SDK (com.mobvista.msdk), which no registry serves: it keeps the app's
 * configuration; there is no ad network behind it.
 */
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private Map<String, String> config;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        this.config = config;
    }
}
