package com.dorrarex.SDK.orm;

import com.dorrarex.SDK.DbCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A splash impression or click that failed to send: a "SaveExpose" row, keyed by its request id,
 * holding the request body to send again.
 */
public class SaveExposeDataItem implements IDataItem {
    private String token;
    private String exposeitemJson;

    public void setToken(String token) {
        this.token = token;
    }

    public void setExposeitemJson(String json) {
        this.exposeitemJson = json;
    }

    public HashMap toMap() {
        HashMap map = new HashMap();
        map.put("token", token);
        map.put("exposeitem_json", exposeitemJson);
        return map;
    }

    @Override
    public void find(DbOperator operator, String[] columns, String whereClause, String[] whereArgs, String sortOrder, DbCallback listener, boolean isSync) {
        operator.find("SaveExpose", columns, whereClause, whereArgs, sortOrder, listener, isSync);
    }

    @Override
    public void delete(DbOperator operator, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.delete("SaveExpose", whereClause, whereArgs, listener);
    }

    @Override
    public void deleteBeyondMaxCount(DbOperator operator, String whereClause, String[] orderId, String[] orderMode, String limitCount, String limitStart, DbCallback listener) {
        operator.deleteBeyondMaxCount("SaveExpose", whereClause, orderId, orderMode, limitCount, limitStart, listener);
    }

    @Override
    public void getCount(DbOperator operator, DbCallback listener) {
        operator.getCount("SaveExpose", listener);
    }

    @Override
    public void insert(DbOperator operator, DbCallback listener) {
        operator.insert("SaveExpose", toMap(), listener);
    }

    @Override
    public void multiInsert(DbOperator operator, IDataItem[] dataItems, DbCallback listener) {
        ArrayList<HashMap> rows = new ArrayList<HashMap>();
        for (IDataItem item : dataItems) {
            if (item instanceof SaveExposeDataItem) {
                rows.add(((SaveExposeDataItem) item).toMap());
            }
        }
        operator.multiInsert("SaveExpose", rows, listener);
    }

    @Override
    public void update(DbOperator operator, Map values, String whereClause, String[] whereArgs, DbCallback listener) {
        operator.update("SaveExpose", values, whereClause, whereArgs, listener);
    }
}
