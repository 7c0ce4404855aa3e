/*
 * Holds one stored tracking entry, a time string and a tracking URL, rebuilt from a row map by
 * fromMap.
 */
package com.dorrarex.SDK;

import java.io.Serializable;
import java.util.HashMap;

public class TrackingRecord implements Serializable {

    private static final long serialVersionUID = -7730380269488445881L;

    private String time;

    private String trackingUrl;

    /**
     * Reads the key "trackingURL" with that capitalisation; absent keys leave a field null, and a
     * non-String value makes the cast throw.
     */
    public static TrackingRecord fromMap(HashMap map){
        TrackingRecord ai = new TrackingRecord();

        if (map.containsKey("time")){
            ai.setTime( (String)map.get("time") );
        }

        if (map.containsKey("trackingURL")) {
            ai.setTrackingUrl((String) map.get("trackingURL"));
        }

        return ai;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }
}
