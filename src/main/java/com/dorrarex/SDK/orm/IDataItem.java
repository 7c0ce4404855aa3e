/*
 * Declares the operations a stored record type offers, each taking the DbOperator that runs it, so
 * an implementation only has to supply its table name and row data.
 */
package com.dorrarex.SDK.orm;

import com.dorrarex.SDK.DbCallback;

import java.util.Map;

public interface IDataItem {
    /**
     * isString follows DbOperator.find: when true, the call waits until the query has run.
     */
    public  void find(DbOperator operator,final String[] columns, final String whereClause, final String[] whereArgs,final String sortOrder, final DbCallback listener, boolean isString);

    public  void delete(DbOperator operator,final  String whereClause, final String[] whereArgs,final DbCallback lisenter);

    public void deleteBeyondMaxCount(DbOperator operator, final String whereClause,  final String[] orderId,  final String[] orderMode,final String limitCount,final String limitStart,final DbCallback lisenter);

    public  void getCount(DbOperator operator,final DbCallback lisenter);

    public  void insert(DbOperator operator,final DbCallback lisenter);

    public  void multiInsert(DbOperator operator,final IDataItem[] dataItems, final DbCallback listener);

    /**
     * In DbOperator, whereClause is a single column name that is OR-matched against each of
     * whereArgs, and map keys that are not columns are dropped.
     */
    public  void update(DbOperator operator,final Map valuMmap, final String whereClause,final String[] whereArgs,final DbCallback lisenter);
}
