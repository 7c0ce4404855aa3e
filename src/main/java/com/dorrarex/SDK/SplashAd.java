package com.dorrarex.SDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The splash ad, kept serialized in the cache between runs. Its image is downloaded to
 * videoPath; once shown, it is cleared and stays only as the last campaign for the next request.
 */
class SplashAd implements Serializable {
    private static final long serialVersionUID = 1L;

    private long campaignId;
    private long creativeId;
    private String adId;
    private String imageUrl;
    private String videoPath;
    private String endCardPath;
    private String urlTemplate;
    private String exposeUrl;
    private int reportType;
    private String impressionUrl;
    private String clickUrl;
    private long duration;
    private int playCount;
    private long showTime;

    static SplashAd fromJson(JSONObject json) {
        SplashAd ad = new SplashAd();
        ad.campaignId = json.optLong("campaignID");
        ad.creativeId = json.optLong("creativeID");
        ad.adId = json.optString("adID", null);
        ad.imageUrl = json.optString("imageURL", null);
        ad.urlTemplate = json.optString("urlTemplate", null);
        ad.exposeUrl = json.optString("exposeURL", null);
        ad.reportType = json.optInt("reportType");
        ad.impressionUrl = json.optString("impressionTrackingURL", null);
        ad.clickUrl = json.optString("clickTrackingURL", null);
        ad.duration = json.optLong("duration", 5);
        return ad;
    }

    String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("campaignID", campaignId);
            json.put("creativeID", creativeId);
            json.putOpt("adID", adId);
            json.put("playCount", playCount);
            json.put("showTime", showTime);
        } catch (JSONException e) {
            Logger2.error("Dorrarex", "splash json: %s", e.getMessage());
        }
        return json.toString();
    }

    /** Marks the ad shown: counts the show and lets go of its files. */
    void clear() {
        showTime = System.currentTimeMillis();
        playCount++;
        videoPath = null;
        endCardPath = null;
    }

    long getCampaignId() {
        return campaignId;
    }

    long getCreativeId() {
        return creativeId;
    }

    String getAdId() {
        return adId;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getVideoPath() {
        return videoPath;
    }

    void setVideoPath(String path) {
        videoPath = path;
    }

    String getEndCardPath() {
        return endCardPath;
    }

    String getUrlTemplate() {
        return urlTemplate;
    }

    String getExposeUrl() {
        return exposeUrl;
    }

    int getReportType() {
        return reportType;
    }

    String getImpressionUrl() {
        return impressionUrl;
    }

    String getClickUrl() {
        return clickUrl;
    }

    long getDuration() {
        return duration;
    }

    int getPlayCount() {
        return playCount;
    }

    long getShowTime() {
        return showTime;
    }

    @Override
    public String toString() {
        return "SplashAd" + toJsonString();
    }
}
