/*
 * Holds the server URLs that other classes post to, as mutable static strings that stay empty
 * until parseEndpoints fills them.
 */
package com.dorrarex.SDK;

import org.json.JSONObject;

final class Endpoints {
    public static String adsUrl = "";
    public static String reportUrl = "";
    public static String exceptionUrl = "";
    public static String logUrl = "";
    public static String sessionStartUrl = "";
    public static String sessionEndUrl = "";

    /**
     * Without an "endpoints" key every URL keeps its previous value; with one, optString turns
     * each missing entry into an empty string, so a partial object clears the URLs it omits.
     */
    public static void parseEndpoints(JSONObject response) {
        if(response.has("endpoints")) {
            try {
                JSONObject endpoints = response.optJSONObject("endpoints");
                adsUrl = endpoints.optString("ads");
                reportUrl = endpoints.optString("report");
                exceptionUrl = endpoints.optString("exception");
                logUrl = endpoints.optString("log");
                Endpoints.sessionStartUrl = endpoints.optString("sessionStart");
                sessionEndUrl = endpoints.optString("sessionEnd");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
