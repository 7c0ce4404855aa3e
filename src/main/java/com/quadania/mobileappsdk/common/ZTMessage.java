package com.quadania.mobileappsdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a message from the SDK to the game: an error code and a JSON object.
 */
public class ZTMessage {
    public int errcode;
    private JSONObject json_obj;

    public void put(String key, Object value) {
        try {
            if (json_obj == null) {
                json_obj = new JSONObject();
            }
            json_obj.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public JSONObject getJson_obj() {
        return json_obj;
    }

    public void setJson_obj(JSONObject json_obj) {
        this.json_obj = json_obj;
    }
}
