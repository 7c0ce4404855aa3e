/*
 * Holds the values describing an ad request as a plain mutable bean: device, network, location,
 * placement, creative, URLs and the server response. Most setters synchronize on the instance. The
 * getters and the location, enabled, retry, city, country and region setters do not, so the lock
 * only orders writes made through the synchronized setters. RequestInfoHolder hands out one shared
 * instance, so a value set by one caller is seen by every other caller of that holder.
 */
package com.dorrarex.SDK;

import android.location.Location;

import org.json.JSONObject;

public class AdRequestInfo {
    /**
     * Public and without a setter, so it is written directly; it stays 0 until something assigns
     * it.
     */
    public long timestamp;
    private Location location;
    /**
     * Number accepts any boxed numeric type, and getDuration returns it unconverted.
     */
    private Number duration;
    private String deviceId;
    private String title;
    /**
     * requestId can be set but has no getter in this class.
     */
    private String requestId;
    private String carrier;
    private String language;
    private String adId;
    private String impressionUrl;
    private String creativeId;
    private String placement;
    /**
     * The setters store the given JSONObject references, so later changes made to those objects
     * elsewhere show up here as well.
     */
    private JSONObject response;
    private JSONObject extras;
    private String network;
    /**
     * Stays 0 until setErrorCode is called, and there is no getter for it.
     */
    private int errorCode;
    private boolean enabled = false;
    /**
     * -1 until setRetryCount is called, so any other value came from that setter.
     */
    private int retryCount = -1;
    private String region;
    private String city;
    private String country;
    private String clickUrl;
    private String appVersion;


    public String getAdId() {
        return adId;
    }

    public synchronized void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public synchronized void setDuration(Number duration) {
        this.duration = duration;
    }

    public synchronized void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public synchronized void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public synchronized void setAdId(String adId) {
        this.adId = adId;
    }

    public synchronized void setResponse(JSONObject response) {
        this.response = response;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public synchronized void setTitle(String title) {
        this.title = title;
    }

    public String getPlacement() {
        return placement;
    }

    public synchronized void setPlacement(String placement) {
        this.placement = placement;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public synchronized void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public synchronized void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public synchronized void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public JSONObject getResponse() {
        return response;
    }

    public synchronized void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Number getDuration() {
        return duration;
    }

    public synchronized void setNetwork(String network) {
        this.network = network;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public synchronized void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public synchronized void setLanguage(String language) {
        this.language = language;
    }

    public String getNetwork() {
        return network;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public Location getLocation() {
        return location;
    }
}
