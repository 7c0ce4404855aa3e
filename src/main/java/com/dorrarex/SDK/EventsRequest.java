/*
 * Builds the report body: the base JSON from ApiRequest gets a nested "request" object holding a
 * timestamp requestID, the UDID, the events array and, when an AdConfig is given, its options, and
 * the base JSON also gets an incentivized flag.
 */
package com.dorrarex.SDK;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class EventsRequest extends BaseRequestItem {
    private List<AdEvent> events;
    private AdConfig adConfig;

    EventsRequest(List<AdEvent> events, AdConfig adConfig){
        this.events = events;
        this.adConfig = adConfig;
    }

    @Override
    public JSONObject buildRequest(ApiRequest api, ApiCallback errorCallback){
        JSONObject baseJson = api.getBaseJson();

        JSONObject request = new JSONObject();
        try {
            request.putOpt("requestID", CommonUtils.formatDate(new Date()));
            request.putOpt("UDID", api.getUdid());

            JSONArray eventsJson = new JSONArray();
            // Iterates a snapshot, so changes to the shared list after this point do not affect
            // the loop.
            CopyOnWriteArrayList<AdEvent> list = new CopyOnWriteArrayList<>(events);
            for (AdEvent event : list) {
                if(event != null && event.toString() != null) {
                    try {
                        // Each event's toString is parsed as JSON; an event whose text fails to
                        // parse is skipped with a printed trace, and the rest are still sent.
                        JSONObject json = new JSONObject(event.toString());
                        eventsJson.put(json);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            request.put("events", eventsJson);
            if(adConfig != null) {
                request.putOpt("options", CommonUtils.toJson(adConfig));
            }
            if(adConfig != null) {
                baseJson.putOpt("incentivized", adConfig.isIncentivized());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the block above failed part way, so the request object is attached with
        // whatever fields it already has.
        try {
            baseJson.putOpt("request", request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseJson;
    }
}
