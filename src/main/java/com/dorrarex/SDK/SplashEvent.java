package com.dorrarex.SDK;

import com.dorrarex.SDK.orm.DbOperator;
import com.dorrarex.SDK.orm.IDataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One event of a splash ad: a SplashADEventTable row.
 */
class SplashEvent implements IDataItem {
    private long campaignId;
    private long creativeId;
    private String playId;
    private long timestamp;
    private int type;
    private boolean actionDone;
    private String splashAdId;

    public SplashEvent() {
    }

    SplashEvent(long campaignId, long creativeId, String requestId, long timestamp, int type, boolean actionDone, String splashAdId) {
        this.campaignId = campaignId;
        this.creativeId = creativeId;
        this.playId = requestId;
        this.timestamp = timestamp;
        this.type = type;
        this.actionDone = actionDone;
        this.splashAdId = splashAdId;
    }

    HashMap toMap() {
        HashMap map = new HashMap();
        map.put("campaignID", campaignId);
        map.put("creativeID", creativeId);
        map.put("eventID", splashAdId);
        map.put("playID", playId);
        map.put("eventTime", timestamp);
        map.put("eventType", type);
        map.put("actionResult", actionDone);
        return map;
    }

    @Override
    public void find(DbOperator operator, String[] columns, String whereClause, String[] whereArgs, String sortOrder, DbCallback listener, boolean isSync) {
        operator.find("SplashADEventTable", columns, whereClause, whereArgs, sortOrder, listener, isSync);
    }

    @Override
    public void delete(DbOperator operator, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.delete("SplashADEventTable", whereClause, whereArgs, listener);
    }

    @Override
    public void deleteBeyondMaxCount(DbOperator operator, String whereClause, String[] orderId, String[] orderMode, String limitCount, String limitStart, DbCallback listener) {
        operator.deleteBeyondMaxCount("SplashADEventTable", whereClause, orderId, orderMode, limitCount, limitStart, listener);
    }

    @Override
    public void getCount(DbOperator operator, DbCallback listener) {
        operator.getCount("SplashADEventTable", listener);
    }

    @Override
    public void insert(DbOperator operator, DbCallback listener) {
        operator.insert("SplashADEventTable", toMap(), listener);
    }

    @Override
    public void multiInsert(DbOperator operator, IDataItem[] dataItems, DbCallback listener) {
        ArrayList<HashMap> rows = new ArrayList<HashMap>();
        for (IDataItem item : dataItems) {
            if (item instanceof SplashEvent) {
                rows.add(((SplashEvent) item).toMap());
            }
        }
        operator.multiInsert("SplashADEventTable", rows, listener);
    }

    @Override
    public void update(DbOperator operator, Map values, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.update("SplashADEventTable", values, whereClause, whereArgs, listener);
    }
}
