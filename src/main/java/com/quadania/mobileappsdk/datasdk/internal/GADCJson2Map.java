package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object text to a map of its top-level keys.
 */
public class GADCJson2Map {
    public static Map<String, Object> json2MapO(String json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
