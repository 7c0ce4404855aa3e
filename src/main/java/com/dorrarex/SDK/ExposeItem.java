/*
 * Holds one stored expose record: a token and the JSON text that ExposeModel later parses and
 * posts.
 */
package com.dorrarex.SDK;

import java.io.Serializable;
import java.util.HashMap;

public class ExposeItem implements Serializable {

    private static final long serialVersionUID = -1788300747228623259L;

    private String token;

    private String exposeItemJson;

    /**
     * Keys absent from the map leave the field null; a present value that is not a String makes
     * the cast throw ClassCastException.
     */
    public static ExposeItem fromMap(HashMap map) {
        ExposeItem ai = new ExposeItem();

        if(map.containsKey("token")) {
            ai.setToken((String) map.get("token"));
        }

        if (map.containsKey("exposeitem_json")) {
            ai.setExposeItemJson((String) map.get("exposeitem_json"));
        }

        return ai;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExposeItemJson() {
        return exposeItemJson;
    }

    public void setExposeItemJson(String exposeItemJson) {
        this.exposeItemJson = exposeItemJson;
    }
}
