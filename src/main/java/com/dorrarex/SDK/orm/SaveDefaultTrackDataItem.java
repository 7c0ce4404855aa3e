package com.dorrarex.SDK.orm;

import com.dorrarex.SDK.DbCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A tracking URL that failed to send: a "TrackingTable" row, keyed by the time it failed.
 */
public class SaveDefaultTrackDataItem implements IDataItem {
    private String time;
    private String trackingURL;

    public void setTime(String time) {
        this.time = time;
    }

    public void setTrackingURL(String trackingURL) {
        this.trackingURL = trackingURL;
    }

    public HashMap toMap() {
        HashMap map = new HashMap();
        map.put("time", time);
        map.put("trackingURL", trackingURL);
        return map;
    }

    @Override
    public void find(DbOperator operator, String[] columns, String whereClause, String[] whereArgs, String sortOrder, DbCallback listener, boolean isSync) {
        operator.find("TrackingTable", columns, whereClause, whereArgs, sortOrder, listener, isSync);
    }

    @Override
    public void delete(DbOperator operator, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.delete("TrackingTable", whereClause, whereArgs, listener);
    }

    @Override
    public void deleteBeyondMaxCount(DbOperator operator, String whereClause, String[] orderId, String[] orderMode, String limitCount, String limitStart, DbCallback listener) {
        operator.deleteBeyondMaxCount("TrackingTable", whereClause, orderId, orderMode, limitCount, limitStart, listener);
    }

    @Override
    public void getCount(DbOperator operator, DbCallback listener) {
        operator.getCount("TrackingTable", listener);
    }

    @Override
    public void insert(DbOperator operator, DbCallback listener) {
        operator.insert("TrackingTable", toMap(), listener);
    }

    @Override
    public void multiInsert(DbOperator operator, IDataItem[] dataItems, DbCallback listener) {
        ArrayList<HashMap> rows = new ArrayList<HashMap>();
        for (IDataItem item : dataItems) {
            if (item instanceof SaveDefaultTrackDataItem) {
                rows.add(((SaveDefaultTrackDataItem) item).toMap());
            }
        }
        operator.multiInsert("TrackingTable", rows, listener);
    }

    @Override
    public void update(DbOperator operator, Map values, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.update("TrackingTable", values, whereClause, whereArgs, listener);
    }
}
