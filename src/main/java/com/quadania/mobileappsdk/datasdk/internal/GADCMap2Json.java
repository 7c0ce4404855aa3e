package com.quadania.mobileappsdk.datasdk.internal;

import java.util.Map;

import org.json.JSONObject;

/**
 * Map to JSON text; null values are left out.
 */
public class GADCMap2Json {
    public static String mapO2Json(Map<String, Object> map) {
        return toJson(map);
    }

    public static String mapS2Json(Map<String, String> map) {
        return toJson(map);
    }

    private static String toJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                try {
                    json.putOpt(e.getKey(), e.getValue());
                } catch (Exception ex) {
                    GADCLog.d(ex, "map2json " + e.getKey());
                }
            }
        }
        return json.toString();
    }
}
