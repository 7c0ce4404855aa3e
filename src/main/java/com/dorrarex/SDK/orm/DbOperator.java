/*
 * Runs create, read, update and delete work on SQLite tables from an AdDatabaseHelper, queuing
 * most operations on one worker thread shared by every DbOperator, so they run one at a time in
 * submission order. Each task takes a database handle, creates the target table first in delete,
 * getCount, insert, multiInsert and update, does its work, reports through the DbCallback on the
 * worker thread, then releases the handle. An open counter closes the database only when the last
 * acquired handle is released. find can block the caller until its task finishes, and getDateCount
 * runs directly on the calling thread.
 */
package com.dorrarex.SDK.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorrarex.SDK.AdDatabaseHelper;
import com.dorrarex.SDK.DbCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

public class DbOperator {

    /**
     * Built in the constructor from the context; every database handle is obtained from it.
     */
    private AdDatabaseHelper helper;

    /**
     * Handles acquired through the two get methods minus those released; closeDatabase closes only
     * when this returns to zero, so a handle still used by getDateCount on another thread is not
     * closed under it.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();

    /**
     * Each call must be paired with exactly one closeDatabase, otherwise the count never reaches
     * zero and the database stays open.
     */
    private synchronized SQLiteDatabase getWritableDatabase(AdDatabaseHelper helper) {
        mOpenCounter.incrementAndGet();
        return helper.getWritableDatabase();
    }

    private synchronized SQLiteDatabase getReadableDatabase(AdDatabaseHelper helper) {
        mOpenCounter.incrementAndGet();
        return helper.getReadableDatabase();
    }

    /**
     * Example: getDateCount and a worker task each acquire, giving 2; the first release leaves 1
     * and keeps the database open, and the second reaches 0 and closes it.
     */
    private synchronized void closeDatabase(SQLiteDatabase db) {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Close database
            db.close();
        }
    }

    /**
     * Static, so one single-threaded executor serves all instances; tasks from every DbOperator
     * run one after another, which keeps their writes from overlapping.
     */
    private static ExecutorService executorService;

    /**
     * Creates the executor on first use under the class lock, so concurrent first calls still
     * share one executor.
     */
    private ExecutorService getExecutorService() {
        synchronized (DbOperator.class) {
            if (executorService == null) {
                executorService = Executors.newSingleThreadExecutor();
            }
            return executorService;
        }
    }

    public DbOperator(Context context) {
        helper = new AdDatabaseHelper(context);
    }

    /**
     * Counts the sqlite_master rows of type table with the given name; the inner loop reads the
     * single count column, so a result of 1 makes this true and 0 makes it false.
     */
    private boolean isTableExist(String tableName, SQLiteDatabase db) {
        boolean isTableExist = false;
        //1.把要查询的表明输入进去并且在sqlite_master表中查询，因为sqlite_master表记录了该
        //数据库中所有的表的信息
        Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{String.valueOf(tableName)});
        //2.判断Cursor中是否存在数据
        if (cursor != null) {
            int count = 0;
            String[] names = cursor.getColumnNames();
            //3.结果集中利用游标取数，如果刚才的输入的表名存在，则count为1
            while (cursor.moveToNext()) {
                for (int i = 0; i < names.length; i++) {
                    count = cursor.getInt(cursor.getColumnIndex(names[i]));
                }
            }
            if (count > 0) {
                isTableExist = true;
            }
            cursor.close();
        }
        return isTableExist;
    }

    /**
     * Copies every row into a map keyed by column name, reading each cell by its stored type:
     * integers as Long, text as String, reals as Double and blobs as byte arrays. NULL cells match
     * no case and are left out of the map, so callers must treat a missing key as null. Reading
     * starts from the cursor's current position, and the caller closes the cursor.
     */
    List<Map> cursorToList(Cursor cursor) {

        List<Map> list = new ArrayList<>();

        String[] cols;
        while (cursor.moveToNext()) {
            cols = cursor.getColumnNames();
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < cols.length; i++) {
                //先获取列值的类型，根据不同的类型取值，这样就不会造成类型转化异常
                int type = cursor.getType(cursor.getColumnIndex(cols[i]));

                switch (type) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        long intValue = cursor.getLong(cursor.getColumnIndex(cols[i]));
                        map.put(cols[i], intValue);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        String stringValue = cursor.getString(cursor.getColumnIndex(cols[i]));
                        map.put(cols[i], stringValue);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        double floatValue = cursor.getDouble(cursor.getColumnIndex(cols[i]));
                        map.put(cols[i], floatValue);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        byte[] blobValue = cursor.getBlob(cursor.getColumnIndex(cols[i]));
                        map.put(cols[i], blobValue);
                        break;
                }
            }
            list.add(map);//注意这里需要一个map对象
        }

        return list;
    }


    /**
     * delete all data in table
     *
     * @param tableName tableName
     * @param listener  the result callback
     */
    public void deleteAll(final String tableName, DbCallback listener) {
        delete(tableName, null, null, listener);
    }

    /**
     * delete data in table by whereClause
     *
     * @param tableName   table name
     * @param whereClause table column name,for such as "age" or "name"
     * @param whereArgs   values of column, for such as "18 or Tom"
     * @param lisenter    the result callback
     */
    public void delete(final String tableName, final String whereClause, final String[] whereArgs, final DbCallback lisenter) {

        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                //获取一个写数据库的实例
                SQLiteDatabase writableDatabase = getWritableDatabase(helper);
                // Creating a missing table before the delete lets deleteAll and delete succeed on
                // a fresh database instead of failing with no such table.
                if (!isTableExist(tableName, writableDatabase)) {
                    helper.createTable(writableDatabase, tableName);
                }
                try {
                    // Builds the condition: whereClause "id" with whereArgs {"3","7"} gives "id=?
                    // OR id=?"; an empty args array gives "0", which matches no row; a null or
                    // empty whereClause gives null, which deletes every row. A non-empty
                    // whereClause with null whereArgs throws at the length check and ends in
                    // onError.
                    String whereC = "";
                    if (!TextUtils.isEmpty(whereClause)) {
                        if (whereArgs.length > 0) {
                            for (int i = 0; i < whereArgs.length; i++) {
                                if (i == whereArgs.length - 1) {
                                    whereC += whereClause + "=?";
                                } else {
                                    whereC += whereClause + "=? OR ";
                                }
                            }
                        } else {
                            whereC = "0";
                        }
                    } else {
                        whereC = null;
                    }
                    // The number of deleted rows is discarded; onSuccess is sent whenever no
                    // exception is thrown, even if nothing matched.
                    writableDatabase.delete(tableName, whereC, whereArgs);
                    if (lisenter != null) {
                        lisenter.onSuccess("delete success:");
                    }
                } catch (Exception e) {

                    if (lisenter != null) {
                        lisenter.onError(new Error("delete failed:" + e.getMessage()));
                    }
                } finally {
                    if (writableDatabase != null) {
                        closeDatabase(writableDatabase);
                    }
                }
            }
        });
    }

    /**
     * Deletes the rows whose whereClause column value lies in a window of the table: limitCount
     * rows after skipping limitStart rows, in the given order. whereClause here is a column name,
     * not a condition, and every argument is pasted into the SQL text, so each must be a valid SQL
     * fragment. Unlike delete, this does not create a missing table; the resulting error reaches
     * onError.
     */
    public void deleteBeyondMaxCount(final String tableName, final String whereClause, final String[] orderId, final String[] orderMode, final String limitCount, final String limitStart, final DbCallback lisenter) {

        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase writableDatabase = null;
                try {
                    //获取一个写数据库的实例
                    writableDatabase = getWritableDatabase(helper);
                    StringBuilder orderSb = new StringBuilder();
                    // orderId and orderMode are parallel arrays; null or unequal lengths report
                    // onError and return, with finally still releasing the handle. Two empty
                    // arrays pass and produce no ORDER BY.
                    if (orderId != null && orderMode != null && orderId.length == orderMode.length) {
                        if (orderId.length > 0) {

                            // Example: orderId {"timestamp","id"} with orderMode {"DESC","ASC"}
                            // builds "timestamp DESC, id ASC".
                            for (int i = 0, length = orderId.length; i < length; i++) {
                                if (i == length - 1) {
                                    orderSb.append(orderId[i]);
                                    orderSb.append(" ");
                                    orderSb.append(orderMode[i]);
                                } else {
                                    orderSb.append(orderId[i]);
                                    orderSb.append(" ");
                                    orderSb.append(orderMode[i]);
                                    orderSb.append(", ");
                                }
                            }
                        }
                    } else {
                        if (lisenter != null) {
                            lisenter.onError(new Error("orderId and orderMode must be appear in pairs."));
                        }
                        return;
                    }
                    String orderString = orderSb.toString();
                    if (!TextUtils.isEmpty(orderString)) {
                        // Example: table T, whereClause "id", order "timestamp DESC", limitCount
                        // "100" and limitStart "500" run DELETE FROM T WHERE id IN (SELECT id FROM
                        // T ORDER BY timestamp DESC limit 100 OFFSET 500), removing the 501st to
                        // 600th rows in that order.
                        String sql = "DELETE FROM " + tableName + " WHERE  " + whereClause + " IN (SELECT " + whereClause + " FROM " + tableName + " ORDER BY " + orderString + " limit " + limitCount + " OFFSET " + limitStart + ") ";
                        writableDatabase.execSQL(sql);

                    } else {
                        // Without ORDER BY, the window follows whatever order SQLite scans the
                        // table in.
                        String sql = "DELETE FROM " + tableName + " WHERE  " + whereClause + " IN (SELECT " + whereClause + " FROM " + tableName + " limit " + limitCount + " OFFSET " + limitStart + ") ";
                        writableDatabase.execSQL(sql);
                    }

                    if (lisenter != null) {
                        lisenter.onSuccess("delete success");
                    }
                } catch (Exception e) {
                    if (lisenter != null) {
                        lisenter.onError(new Error(e.getMessage()));
                    }
                } finally {

                    if (writableDatabase != null) {
                        closeDatabase(writableDatabase);
                    }
                }
            }
        });
    }


    /**
     * @param tablename   tableName
     * @param columns     columns to return, null for all
     * @param whereClause where clause,such as "age =? "or "name =?"
     * @param whereArgs   where clause args, such as "18" or "Tom"
     * @param sortOrder   sort model, such as "older ASC"
     * @param listener    the result callback
     * @param isString    if true, wait until the query has finished before returning
     */
    public void find(final String tablename, final String[] columns, final String whereClause, final String[] whereArgs, final String sortOrder, final DbCallback listener, boolean isString) {
        // With isString true the task is wrapped in a FutureTask and the caller waits on it, so
        // the listener has already run on the worker thread when find returns. Because the worker
        // is a single thread, do not call this with isString true from a callback running on that
        // worker: the caller would wait on a task queued behind itself.
        if (isString) {
            FutureTask<List<Map>> future = new FutureTask<List<Map>>(new Runnable() {
                @Override
                public void run() {

                    SQLiteDatabase writableDatabase = null;
                    Cursor cursor = null;
                    try {
                        //获取一个读数据库的实例
                        writableDatabase = getReadableDatabase(helper);
                        if (!writableDatabase.isOpen()) {
                            //如果数据库没有打开，去打开数据库
                            helper.onOpen(writableDatabase);
                        }
                        // No table is created here: querying a missing table throws, and the catch
                        // turns that into onError with the SQLite message.
                        cursor = writableDatabase.query(tablename, columns, whereClause, whereArgs, null, null, sortOrder);
                        // onSuccess gets a List of column maps, which is empty when no row
                        // matches.
                        List<Map> list = cursorToList(cursor);

                        //返回查询到的cursor结果集中的内容
                        if (listener != null) {
                            listener.onSuccess(list);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onError(new Error(e.getMessage()));
                        }

                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (writableDatabase != null) {
                            closeDatabase(writableDatabase);
                        }
                    }
                }
            }, null);
            getExecutorService().execute(future);
            try {
                // The runnable catches its own exceptions, so get normally just waits; an
                // interrupt of the waiting caller is only printed, and find may then return before
                // the query has finished.
                future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        } else {
            // Asynchronous path: the same query and callbacks, but find returns as soon as the
            // task is queued.
            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {

                    SQLiteDatabase writableDatabase = null;
                    Cursor cursor = null;
                    try {
                        //获取一个读数据库的实例
                        writableDatabase = getReadableDatabase(helper);
                        if (!writableDatabase.isOpen()) {
                            //如果数据库没有打开，去打开数据库
                            helper.onOpen(writableDatabase);
                        }
                        cursor = writableDatabase.query(tablename, columns, whereClause, whereArgs, null, null, sortOrder);
                        List<Map> list = cursorToList(cursor);

                        //返回查询到的cursor结果集中的内容
                        if (listener != null) {
                            listener.onSuccess(list);
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onError(new Error(e.getMessage()));
                        }

                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (writableDatabase != null) {
                            closeDatabase(writableDatabase);
                        }
                    }
                }
            });
        }

    }

    /**
     * get table rows count
     *
     * @param tableName table name
     * @param listener  the result callback(onSuccess return rows count)
     */
    public void getCount(final String tableName, final DbCallback listener) {
        // Creates the table if missing, so a fresh database reports 0 rather than failing.
        // onSuccess receives a Long; only SQLException is caught, so other exceptions escape the
        // task with no callback, though finally still releases the handle.
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                long rows = 0;
                Cursor cursor = null;
                SQLiteDatabase writableDatabase = getReadableDatabase(helper);
                if (!isTableExist(tableName, writableDatabase)) {
                    helper.createTable(writableDatabase, tableName);
                }
                try {
                    cursor = writableDatabase.rawQuery("select count(*) from " + tableName, null);
                    // count(*) always yields exactly one row, so column 0 of the first row is the
                    // total.
                    cursor.moveToFirst();
                    rows = cursor.getLong(0);
                    if (listener != null) {
                        listener.onSuccess(rows);
                    }
                } catch (SQLException e) {
                    if (listener != null) {
                        listener.onError(new Error("get Count failed"));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (writableDatabase != null) {
                        closeDatabase(writableDatabase);
                    }
                }
            }
        });

    }

    /**
     * 获取记录数
     * @param tableName，表名
     * @param callback the result callback(onSuccess return rows count)
     */
    public void getDateCount(String tableName, DbCallback callback) {
        // Runs on the calling thread, not the worker, so it can overlap queued tasks and blocks
        // the caller for the whole read. It counts by loading a cursor over all rows and passes an
        // Integer to onSuccess, where getCount passes a Long. A missing table is reported through
        // onError, since nothing creates it here.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;
        try {
            db = getReadableDatabase(helper);
            if (db != null) {
                cursor =  db.query(tableName, null, null, null, null, null, null);
                count = cursor.getCount();
            }
            if (callback != null) callback.onSuccess(count);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(new Error(e.getMessage()));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                closeDatabase(db);
            }
        }
    }

    /**
     * insert one fact data
     *
     * @param tableName     table name
     * @param contentValues data map
     * @param lisenter      the result callback
     */
    public void insert(final String tableName, final HashMap contentValues, final DbCallback lisenter) {
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Every value is stored as its toString text, null keys are skipped and a null
                // value becomes SQL NULL; e.g. {"type":3,"info":null} gives type "3" and info
                // NULL. A null map throws here, before any database handle is taken.
                ContentValues values = new ContentValues();//用于插入数据库和对数据库表中数据项的更改
                HashMap map = contentValues;
                Set set = map.entrySet();
                Iterator iter = set.iterator();

                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object key = entry.getKey();
                    String value = null;
                    if (key == null) {
                        continue;
                    }
                    if (entry.getValue() != null) {
                        value = entry.getValue().toString();
                    }
                    values.put((String) key, value);
                }
                SQLiteDatabase writableDatabase = getWritableDatabase(helper);
                if (!isTableExist(tableName, writableDatabase)) {
                    helper.createTable(writableDatabase, tableName);

                }
                writableDatabase.beginTransaction();
                try {
                    // replace runs INSERT OR REPLACE: a row that conflicts on a unique key
                    // overwrites the old row instead of failing. It returns the new row id, or -1
                    // on error.
                    long result = writableDatabase.replace(tableName, null, values);//第二个参数为若要插入的列没赋值，给其进行null赋值
                    // The transaction is marked successful before the -1 check, and the listener
                    // runs inside the open transaction, before endTransaction in finally commits
                    // it.
                    writableDatabase.setTransactionSuccessful();
                    if (result != -1) {
                        if (lisenter != null) {
                            lisenter.onSuccess("insert success,row id is " + result);
                        }
                    } else {
                        if (lisenter != null) {
                            lisenter.onError(new Error("insert failed,return -1"));
                        }
                    }
                } catch (SQLException e) {
                    if (lisenter != null) {
                        lisenter.onError(new Error("Error inserting " + e.getMessage()));
                    }
                } finally {
                    // End the transaction.
                    writableDatabase.endTransaction();
                    if (writableDatabase != null) {
                        closeDatabase(writableDatabase);
                    }
                }
            }
        });
    }

    /**
     * insert map datas in one transaction
     *
     * @param tableName，表名
     * @param dataMaps rows to insert
     * @param lisenter the result callback
     */
    public void multiInsert(final String tableName, final ArrayList<HashMap> dataMaps, final DbCallback lisenter) {
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase writableDatabase = getWritableDatabase(helper);
                if (!isTableExist(tableName, writableDatabase)) {
                    helper.createTable(writableDatabase, tableName);
                }
                try {
                    // -1111 is only a start value distinct from -1; it changes only when a replace
                    // returns -1, and from then on stays -1. Example: three rows where the second
                    // fails end with -1 and onError, yet the transaction is still marked
                    // successful, so the first and third rows are committed. An empty list keeps
                    // -1111 and reports success.
                    long result = -1111;
                    writableDatabase.beginTransaction();
                    // A null dataMaps throws NullPointerException, which the SQLException catch
                    // does not handle; finally still ends the transaction and releases the handle
                    // before the exception escapes.
                    for (HashMap map : dataMaps) {
                        ContentValues values = new ContentValues();//用于插入数据库和对数据库表中数据项的更改
                        Set set = map.entrySet();
                        Iterator iter = set.iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            Object key = entry.getKey();
                            String value = null;
                            if (key == null) {
                                continue;
                            }
                            if (entry.getValue() != null) {
                                value = entry.getValue().toString();
                            }
                            values.put((String) key, value);
                        }
                        // once any row fails, result stays -1
                        result = writableDatabase.replace(tableName, null, values) == -1 ? -1 : result;//第二个参数为若要插入的列没赋值，给其进行null赋值
                    }
                    writableDatabase.setTransactionSuccessful();//给事务添加一个成功标志
                    if (lisenter != null) {
                        if (result == -1) {
                            lisenter.onError(new Error("insert failed"));
                        } else {
                            lisenter.onSuccess("insert success");
                        }
                    }
                } catch (SQLException e) {
                    if (lisenter != null) {
                        lisenter.onError(new Error("Error inserting " + e.getMessage()));
                    }
                } finally {
                    // End the transaction.
                    writableDatabase.endTransaction();
                    if (writableDatabase != null) {
                        closeDatabase(writableDatabase);
                    }
                }
            }
        });
    }

    /**
     * update by id
     *
     * @param tableName,表名
     * @param valuMmap      column values to set
     * @param whereClause   table column name
     * @param whereArgs     where clause values,such as 1 => whereClause="id",primaryKeys=1,is update the record which's id=1 in table;
     * @param lisenter      the result callback
     */
    public void update(final String tableName, final Map valuMmap, final String whereClause, final String[] whereArgs, final DbCallback lisenter) {
        // A null map is reported on the calling thread, and nothing is queued.
        if (valuMmap == null) {
            if (lisenter != null) {
                lisenter.onError(new Error("map is null , update nothing"));
            }
            return;
        }
        // Converts the map on the calling thread with the same rules as insert (toString values,
        // null keys skipped), then hands the ContentValues to the overload that queues the work,
        // so later changes to the source map do not affect this update.
        ContentValues values = new ContentValues();//用于插入数据库和对数据库表中数据项的更改
        Map map = valuMmap;
        Set set = map.entrySet();
        Iterator iter = set.iterator();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Object key = entry.getKey();
            String value = null;
            if (key == null) {
                continue;
            }
            if (entry.getValue() != null) {
                value = entry.getValue().toString();
            }
            values.put((String) key, value);
        }
        update(tableName, values, whereClause, whereArgs, lisenter);
    }

    /**
     * Updates the matching rows to the given values and drops keys that are not columns of the
     * table. The ContentValues object is read later on the worker thread, so the caller must not
     * change it after the call. The where condition follows delete's rules: whereClause "id" with
     * {"1","2"} gives "id=? OR id=?", empty args give "0" and update nothing, and a null
     * whereClause updates every row.
     */
    public void update(final String tableName, final ContentValues contentValues, final String whereClause, final String[] whereArgs,
                       final DbCallback lisenter) {
        getExecutorService().execute(new Runnable() {
            @Override
            public void run() {

                int update;
                ContentValues values = contentValues;

                SQLiteDatabase writableDatabase = getWritableDatabase(helper);
                Cursor cursor = null;
                try {
                // Because this is inside the try, a failure while creating the table is reported
                // through onError.
                if (!isTableExist(tableName, writableDatabase)) {
                    helper.createTable(writableDatabase, tableName);

                }
                String whereC = "";
                if (!TextUtils.isEmpty(whereClause)) {
                    if (whereArgs.length > 0) {
                        for (int i = 0; i < whereArgs.length; i++) {
                            if (i == whereArgs.length - 1) {
                                whereC += whereClause + "=?";
                            } else {
                                whereC += whereClause + "=? OR ";
                            }
                        }
                    } else {
                        whereC = "0";
                    }
                } else {
                    whereC = null;
                }

                // keep only the values whose keys are columns of the table
                cursor = writableDatabase.query(tableName, new String[]{}, null,
                        null, null, null, null);
                // An empty projection array makes the query select every column, so getColumnNames
                // lists the whole table schema.
                String[] cols = cursor.getColumnNames();
                // For example, {"type":"2","extra":"x"} keeps only type when the table has no
                // extra column. If no key matches, update rejects the empty values and the generic
                // catch reports it through onError.
                ContentValues newValues = new ContentValues();
                for (String col : cols) {
                    if (values.containsKey(col)) {
                        // Values are read back as strings, so every kept column is written as
                        // text.
                        newValues.put(col, values.getAsString(col));
                    }
                }
                    // update returns the number of changed rows, which the success message
                    // carries, e.g. "update success:2"; zero matches still count as success.
                    update = writableDatabase.update(tableName, newValues, whereC, whereArgs);
                    if (update == -1) {
                        if (lisenter != null) {
                            lisenter.onError(new Error("update failed:" + update));
                        }
                    } else {
                        if (lisenter != null) {
                            lisenter.onSuccess("update success:" + update);
                        }
                    }
                } catch (SQLException e) {
                    // SQLException is caught before the general handler, so SQL errors give a bare
                    // "update failed" message without the SQLite text.
                    if (lisenter != null) {
                        lisenter.onError(new Error("update failed"));
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    if (lisenter != null) {
                        lisenter.onError(new Error("update failed:" + e.getMessage()));
                    }
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (writableDatabase != null) {
                        closeDatabase(writableDatabase);
                    }
                }
            }
        });
    }

}
