package com.dorrarex.SDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Asks the ads server for videos, telling it which ones are cached already.
 */
class PreloadRequest extends BaseRequestItem {
    private final PrefsHelper prefs;
    private final ArrayList<AdItem> items;
    private final boolean supportShare;
    private final int orientation;

    PreloadRequest(PrefsHelper prefs, ArrayList<AdItem> items, boolean supportShare, int orientation) {
        this.prefs = prefs;
        this.items = items;
        this.supportShare = supportShare;
        this.orientation = orientation;
    }

    @Override
    public JSONObject buildRequest(ApiRequest api, ApiCallback callback) {
        JSONObject json = api.getBaseJson();
        try {
            JSONObject request = new JSONObject();
            request.put("requestID", CommonUtils.formatRequestId(new Date()));
            request.putOpt("UDID", api.getUdid());
            request.put("supportShare", supportShare);
            request.put("orientation", orientation);
            request.put("ifExceed", prefs.getInt("ifExceed", 0));
            JSONArray cached = new JSONArray();
            for (AdItem item : items) {
                cached.put(new JSONObject().put("campaignID", item.getCampaignId())
                        .put("creativeID", item.getCreativeId()).put("playCount", item.getPlayCount()));
            }
            request.put("cachedCampaigns", cached);
            json.put("request", request);
        } catch (JSONException e) {
            Logger2.error("Dorrarex", "preload request: %s", e.getMessage());
        }
        return json;
    }
}
