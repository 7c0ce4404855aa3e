package com.dorrarex.SDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Reports the stored tracking outcomes (TrackingEventTable) to the report endpoint; on success
 * CachedReportModel clears them.
 */
class SessionSync extends CachedReportModel {

    SessionSync(Dorrarex dorrarex) {
        super();
    }

    void sync(final PrefsHelper prefs) {
        DbAccessor.getInstance(context).findAllWithFlag(CachedReport.class, new DbCallback() {
            @Override
            public void onSuccess(Object obj) {
                List<HashMap> rows = (List<HashMap>) obj;
                if (rows == null || rows.isEmpty()) {
                    return;
                }
                final JSONArray reports = new JSONArray();
                synchronized (prefs) {
                    prefs.getCachedEvents().clear();
                    for (HashMap row : rows) {
                        CachedReport report = CachedReport.fromMap(row);
                        prefs.getCachedEvents().add(report);
                        reports.put(report.toJson());
                    }
                }
                postRequest(Endpoints.reportUrl, new BaseRequestItem() {
                    @Override
                    public JSONObject buildRequest(ApiRequest api, ApiCallback callback) {
                        JSONObject json = api.getBaseJson();
                        try {
                            JSONObject request = new JSONObject();
                            request.put("requestID", CommonUtils.formatDate(new Date()));
                            request.putOpt("UDID", api.getUdid());
                            json.put("request", request);
                            json.put("trackingEvents", reports);
                        } catch (JSONException e) {
                            Logger2.error("Dorrarex", "session sync: %s", e.getMessage());
                        }
                        return json;
                    }
                });
            }

            @Override
            public void onError(Error error) {
                Logger2.warn("Dorrarex", "session sync: %s", error.getMessage());
            }
        }, false);
    }
}
