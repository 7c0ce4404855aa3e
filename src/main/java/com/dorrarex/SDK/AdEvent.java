package com.dorrarex.SDK;

import com.dorrarex.SDK.orm.DbOperator;
import com.dorrarex.SDK.orm.IDataItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One reported event of a video ad: a VideoADEventTable row, and an entry of the report body.
 */
class AdEvent implements IDataItem {
    private long campaignId;
    private long creativeId;
    private String eventId;
    private String playId;
    private long timestamp;
    private int type;
    private float playTime;
    private float value;
    private boolean muted;
    private boolean actionDone;

    public AdEvent() {
    }

    AdEvent(long campaignId, long creativeId, String requestId, long timestamp, int type, float playTime,
            float duration, boolean muted, boolean actionDone, String sessionId) {
        this.campaignId = campaignId;
        this.creativeId = creativeId;
        this.eventId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        this.playId = requestId;
        this.timestamp = timestamp;
        this.type = type;
        this.playTime = playTime;
        this.value = duration;
        this.muted = muted;
        this.actionDone = actionDone;
    }

    static AdEvent fromMap(HashMap map) {
        AdEvent event = new AdEvent();
        event.campaignId = Rows.num(map.get("campaignID"));
        event.creativeId = Rows.num(map.get("creativeID"));
        event.eventId = Rows.str(map.get("eventID"));
        event.playId = Rows.str(map.get("playID"));
        event.timestamp = Rows.num(map.get("eventTime"));
        event.type = (int) Rows.num(map.get("eventType"));
        event.playTime = Rows.flt(map.get("eventVideoLength"));
        event.value = Rows.flt(map.get("duration"));
        event.muted = Rows.bool(map.get("isMute"));
        event.actionDone = Rows.bool(map.get("actionResult"));
        return event;
    }

    int getType() {
        return type;
    }

    float getValue() {
        return value;
    }

    void setValue(float value) {
        this.value = value;
    }

    String getPlayId() {
        return playId;
    }

    String getEventId() {
        return eventId;
    }

    HashMap toMap() {
        HashMap map = new HashMap();
        map.put("campaignID", campaignId);
        map.put("creativeID", creativeId);
        map.put("eventID", eventId);
        map.put("playID", playId);
        map.put("eventTime", timestamp);
        map.put("eventType", type);
        map.put("actionResult", actionDone);
        map.put("eventVideoLength", playTime);
        map.put("duration", value);
        map.put("isMute", muted);
        return map;
    }

    @Override
    public String toString() {
        return new JSONObject(toMap()).toString();
    }

    @Override
    public void find(DbOperator operator, String[] columns, String whereClause, String[] whereArgs, String sortOrder, DbCallback listener, boolean isSync) {
        operator.find("VideoADEventTable", columns, whereClause, whereArgs, sortOrder, listener, isSync);
    }

    @Override
    public void delete(DbOperator operator, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.delete("VideoADEventTable", whereClause, whereArgs, listener);
    }

    @Override
    public void deleteBeyondMaxCount(DbOperator operator, String whereClause, String[] orderId, String[] orderMode, String limitCount, String limitStart, DbCallback listener) {
        operator.deleteBeyondMaxCount("VideoADEventTable", whereClause, orderId, orderMode, limitCount, limitStart, listener);
    }

    @Override
    public void getCount(DbOperator operator, DbCallback listener) {
        operator.getCount("VideoADEventTable", listener);
    }

    @Override
    public void insert(DbOperator operator, DbCallback listener) {
        operator.insert("VideoADEventTable", toMap(), listener);
    }

    @Override
    public void multiInsert(DbOperator operator, IDataItem[] dataItems, DbCallback listener) {
        ArrayList<HashMap> rows = new ArrayList<HashMap>();
        for (IDataItem item : dataItems) {
            if (item instanceof AdEvent) {
                rows.add(((AdEvent) item).toMap());
            }
        }
        operator.multiInsert("VideoADEventTable", rows, listener);
    }

    @Override
    public void update(DbOperator operator, Map values, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.update("VideoADEventTable", values, whereClause, whereArgs, listener);
    }
}
