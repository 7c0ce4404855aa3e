/*
 * Binds the IDataItem operations to the ADFileTable table, and only find reaches DbOperator; the
 * other interface methods have empty bodies, so they return without touching the database or
 * calling the listener.
 */
package com.dorrarex.SDK.orm;

import com.dorrarex.SDK.DbCallback;

import java.util.Map;

public class ADFileDataItem implements IDataItem {
    @Override
    public void delete(DbOperator operator, String whereClause, String[] whereArgs, DbCallback lisenter) {

    }

    @Override
    public void deleteBeyondMaxCount(DbOperator operator, String whereClause, String[] orderId, String[] orderMode, String limitCount, String limitStart, DbCallback lisenter) {

    }

    @Override
    public void find(DbOperator 
operator, String[] columns, String whereClause, String[] whereArgs, String sortOrder, DbCallback listener, boolean isSync) {
        // Passes every argument through unchanged; with isSync true the call blocks until
        // DbOperator's worker has run the query and called the listener.
        operator.find("ADFileTable", columns, whereClause, whereArgs, sortOrder, listener, isSync);

    }

    @Override
    public void getCount(DbOperator operator, DbCallback lisenter) {

    }

    @Override
    public void insert(DbOperator operator, DbCallback lisenter) {

    }

    @Override
    public void multiInsert(DbOperator operator, IDataItem[] dataItems, DbCallback listener) {

    }

    @Override
    public void update(DbOperator operator, Map valuMmap, String whereClause, String[] whereArgs, DbCallback lisenter) {

    }
}
