/*
 * Holds one tracking event (a time, a type, a subtype, a text and a duration) and stores it in the
 * BuryingPointTable table through DbOperator. Every IDataItem method forwards to the DbOperator
 * method of the same name with that fixed table name, so results arrive later through the
 * DbCallback on DbOperator's worker thread. insert and multiInsert turn items into column maps
 * with toMap, whose keys name the columns written.
 */
package com.dorrarex.SDK.orm;

import com.dorrarex.SDK.DbCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BuryPointDataItem implements IDataItem {
    /**
     * Stored under the timestamp column by toMap; it holds whatever the caller set, and no clock
     * is read here.
     */
    private long currentTimeMillis;
    private int eventType;
    private String info;
    private long duration;
    private int subType;

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public void find(DbOperator operator, String[] columns, String whereClause, String[] whereArgs, String sortOrder, DbCallback listener, boolean isSync) {
        operator.find("BuryingPointTable", columns, whereClause, whereArgs, sortOrder, listener, isSync);
    }

    @Override
    public void delete(DbOperator operator, String whereClause, String[] whereArgs, DbCallback lisenter) {
        operator.delete("BuryingPointTable", whereClause, whereArgs, lisenter);
    }

    @Override
    public void deleteBeyondMaxCount(DbOperator operator, String whereClause, String[] orderId, String[] orderMode, String limitCount, String limitStart, DbCallback lisenter) {
        operator.deleteBeyondMaxCount("BuryingPointTable", whereClause, orderId, orderMode, limitCount, limitStart, lisenter);
    }

    @Override
    public void getCount(DbOperator operator, DbCallback lisenter) {
        operator.getCount("BuryingPointTable", lisenter);
    }

    @Override
    public void insert(DbOperator operator, DbCallback lisenter) {
        operator.insert("BuryingPointTable", toMap(), lisenter);
    }

    @Override
    public void multiInsert(DbOperator operator, IDataItem[] dataItems, DbCallback listener) {
        ArrayList<HashMap> dataMaps = new ArrayList<>();
        for (IDataItem dataItem : dataItems) {
            if (dataItem instanceof BuryPointDataItem) {
                BuryPointDataItem buryPointDataItem = (BuryPointDataItem) dataItem;
                dataMaps.add(buryPointDataItem.toMap());
            }
        }
        operator.multiInsert("BuryingPointTable", dataMaps, listener);
    }

    @Override
    public void update(DbOperator operator, Map valuMmap, String whereClause, String[] whereArgs, DbCallback lisenter) {
        operator.update("BuryingPointTable", valuMmap, whereClause, whereArgs, lisenter);
    }

    /**
     * Boxes each field into a raw HashMap keyed by column name; DbOperator later stores each value
     * through toString, so a null info becomes SQL NULL and numbers become their decimal text,
     * e.g. duration 250 becomes "250".
     */
    public HashMap toMap() {
        HashMap mHashMap = new HashMap();
        mHashMap.put("timestamp", getCurrentTimeMillis());
        mHashMap.put("type", getEventType());
        mHashMap.put("info", getInfo());
        mHashMap.put("duration", getDuration());
        mHashMap.put("subType", getSubType());
        return mHashMap;
    }

}
