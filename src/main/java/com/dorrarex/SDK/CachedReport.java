package com.dorrarex.SDK;

import com.dorrarex.SDK.orm.DbOperator;
import com.dorrarex.SDK.orm.IDataItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The outcome of one third-party tracking call: a TrackingEventTable row, reported with the
 * session sync.
 */
class CachedReport implements IDataItem {
    private long campaignId;
    private long creativeId;
    private String adId;
    private long timestamp;
    private int reportCode;
    private int trackType;
    private String requestUrl;
    private String sessionToken;

    public CachedReport() {
    }

    CachedReport(long campaignId, long creativeId, String adId, long timestamp, int reportCode, int trackType,
                 String requestUrl, String sessionToken) {
        this.campaignId = campaignId;
        this.creativeId = creativeId;
        this.adId = adId;
        this.timestamp = timestamp;
        this.reportCode = reportCode;
        this.trackType = trackType;
        this.requestUrl = requestUrl;
        this.sessionToken = sessionToken;
    }

    static CachedReport fromMap(HashMap map) {
        return new CachedReport(Rows.num(map.get("campaignID")), Rows.num(map.get("creativeID")),
                Rows.str(map.get("playID")), Rows.num(map.get("eventTime")), (int) Rows.num(map.get("eventType")),
                (int) Rows.num(map.get("adType")), Rows.str(map.get("trackingURL")), Rows.str(map.get("clickid")));
    }

    HashMap toMap() {
        HashMap map = new HashMap();
        map.put("campaignID", campaignId);
        map.put("creativeID", creativeId);
        map.put("playID", adId);
        map.put("eventTime", timestamp);
        map.put("eventType", reportCode);
        map.put("adType", trackType);
        map.put("trackingURL", requestUrl);
        map.put("clickid", sessionToken);
        return map;
    }

    JSONObject toJson() {
        return new JSONObject(toMap());
    }

    @Override
    public void find(DbOperator operator, String[] columns, String whereClause, String[] whereArgs, String sortOrder, DbCallback listener, boolean isSync) {
        operator.find("TrackingEventTable", columns, whereClause, whereArgs, sortOrder, listener, isSync);
    }

    @Override
    public void delete(DbOperator operator, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.delete("TrackingEventTable", whereClause, whereArgs, listener);
    }

    @Override
    public void deleteBeyondMaxCount(DbOperator operator, String whereClause, String[] orderId, String[] orderMode, String limitCount, String limitStart, DbCallback listener) {
        operator.deleteBeyondMaxCount("TrackingEventTable", whereClause, orderId, orderMode, limitCount, limitStart, listener);
    }

    @Override
    public void getCount(DbOperator operator, DbCallback listener) {
        operator.getCount("TrackingEventTable", listener);
    }

    @Override
    public void insert(DbOperator operator, DbCallback listener) {
        operator.insert("TrackingEventTable", toMap(), listener);
    }

    @Override
    public void multiInsert(DbOperator operator, IDataItem[] dataItems, DbCallback listener) {
        ArrayList<HashMap> rows = new ArrayList<HashMap>();
        for (IDataItem item : dataItems) {
            if (item instanceof CachedReport) {
                rows.add(((CachedReport) item).toMap());
            }
        }
        operator.multiInsert("TrackingEventTable", rows, listener);
    }

    @Override
    public void update(DbOperator operator, Map values, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.update("TrackingEventTable", values, whereClause, whereArgs, listener);
    }
}
