/*
 * Gives the SDK one shared entry point for database work, backed by a single DbOperator. Apart
 * from insert, which calls the item directly, each operation builds a fresh instance of the given
 * class through its public no-argument constructor. It then reflectively invokes a method with an
 * exact name and parameter list declared on that class, passing the shared DbOperator and the
 * caller's DbCallback. Reflection failures and exceptions thrown by the called method are printed
 * and swallowed, so in those cases DbAccessor itself never calls the callback.
 */
package com.dorrarex.SDK;

import android.content.Context;

import com.dorrarex.SDK.orm.DbOperator;
import com.dorrarex.SDK.orm.IDataItem;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class DbAccessor {
    /**
     * Set once by getInstance and never cleared, so the DbOperator built from the first Context
     * serves every later call.
     */
    private static DbAccessor instance;
    private DbOperator dbOperator;

    private DbAccessor(Context context) {
        dbOperator = new DbOperator(context);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the Context of any later
     * call is ignored.
     */
    public static synchronized DbAccessor getInstance(Context context) {
        if (instance == null) {
            instance = new DbAccessor(context);
        }
        return instance;
    }

    /**
     * No reflection here: the item's own insert receives the shared DbOperator and the callback.
     */
    public void insert(IDataItem dataItem, DbCallback dbCallback) {
        dataItem.insert(dbOperator, dbCallback);
    }

    public void deleteRows(Class<?> clazz, String deleteSql, String[] whereArgs, DbCallback dbCallback) {
        try {
            // The class needs a public no-argument constructor, and the new instance exists only
            // to receive this one call.
            Constructor constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();
            // getDeclaredMethod finds only methods declared in clazz itself, not inherited ones,
            // and the parameter types must match exactly; otherwise NoSuchMethodException is
            // printed and nothing is deleted.
            Method method = clazz.getDeclaredMethod("delete", new Class[]{DbOperator.class, String.class, String[].class, DbCallback.class});
            method.invoke(instance, dbOperator, deleteSql, whereArgs, dbCallback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }


    }

    public void deleteAll(Class<?> clazz, DbCallback dbCallback) {
        // Passes null for both the clause and its arguments, so what counts as all rows is left to
        // the class's delete method.
        deleteRows(clazz, null, null, dbCallback);
    }

    /**
     * Only forwards to findAllWithFlag with the same flag.
     */
    public void findAll(Class<?> clazz, DbCallback dbCallback, boolean runserver) {
        findAllWithFlag(clazz, dbCallback, runserver);
    }

    public void findAllWithFlag(Class<?> clazz, DbCallback dbCallback, boolean runserver) {
        try {
            Constructor constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();
            Method method = clazz.getDeclaredMethod("find", new Class[]{DbOperator.class, String[].class, String.class, String[].class, String.class, DbCallback.class, boolean.class});
            // Columns, where clause, arguments and order are all passed as null, and runserver is
            // passed through unchanged.
            method.invoke(instance, dbOperator, null, null, null, null, dbCallback, runserver);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    public void findByColumn(Class<?> clazz, String columnName, String columnValue, DbCallback dbCallback, boolean runserver) {
        try {
            Constructor constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();
            Method method = clazz.getDeclaredMethod("find", new Class[]{DbOperator.class, String[].class, String.class, String[].class, String.class, DbCallback.class, boolean.class});
            // Builds a one-placeholder clause such as "campaignID=?" with the value as its only
            // argument; a null value sends null arguments with the same clause.
            method.invoke(instance, dbOperator, null, columnName + "=?", columnValue != null ? new String[]{columnValue} : null, null, dbCallback, runserver);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins column names into an ORDER BY body, giving each column the direction at the same index
     * and always giving the last column the last direction. Example: columns {a, b, c} with sorts
     * {asc, desc} yield "a asc, b, c desc", because b's index 1 is past sortSize - 2 = 0. With no
     * sorts, {a, b} yields "a, b asc". With neither, the result is null, and with sorts but no
     * columns it is the empty string.
     */
    public static String buildOrderClause(String[] orderColumns, String[] sorts) {
        String orderClause = "";
        StringBuilder stringBuilder = new StringBuilder("");
        if (sorts != null && sorts.length > 0) {
            if (orderColumns != null && orderColumns.length > 0) {
                int size = orderColumns.length;
                int sortSize = sorts.length;
                for (int i = 0; i < size; i++) {
                    if (i == size - 1) {
                        stringBuilder.append(orderColumns[i].toString()).append(" ").append(sorts[sortSize - 1]);
                    } else {
                        stringBuilder.append(orderColumns[i].toString());
                        // Only indexes up to sortSize - 2 take their own direction, which keeps
                        // the last entry of sorts for the last column.
                        if(i <= sortSize - 2){
                            stringBuilder.append(" ").append(sorts[i]);
                        }
                        stringBuilder.append(", ");
                    }
                }
                orderClause = stringBuilder.toString();
            }
        } else {
            if (orderColumns != null && orderColumns.length > 0) {
                int size = orderColumns.length;
                for (int i = 0; i < size; i++) {
                    if (i == size - 1) {
                        stringBuilder.append(orderColumns[i].toString());
                    } else {
                        stringBuilder.append(orderColumns[i].toString()).append(", ");
                    }
                }
                // A single asc is appended after the last column; the earlier columns sort
                // ascending by SQL default anyway.
                orderClause = stringBuilder.append(" ").append("asc").toString();
            } else {
                orderClause = null;
            }
        }
        return orderClause;
    }

    /**
     * Every argument passes unchanged to the class's deleteBeyondMaxCount, which defines what they
     * mean.
     */
    public void deleteBeyondMaxCount(Class<?> clazz, String command, String[] columns, String[] having, String groupBy, String orderBy, DbCallback dbCallback) {
        try {
            Constructor constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();
            Method method = clazz.getDeclaredMethod("deleteBeyondMaxCount", new Class[]{DbOperator.class, String.class, String[].class, String[].class, String.class, String.class, DbCallback.class});
            method.invoke(instance, dbOperator, command, columns, having, groupBy, orderBy, dbCallback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * The list is copied into an array in iteration order because the target method takes
     * IDataItem[]. Only this method also catches any other Exception, so a null list or a runtime
     * failure from invoke is printed rather than thrown.
     */
    public void multiInsert(Class<?> clazz, List<IDataItem> dataItemList, DbCallback dbCallback) {
        try {
            Constructor constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();
            Method method = clazz.getDeclaredMethod("multiInsert", new Class[]{DbOperator.class, IDataItem[].class, DbCallback.class});
            IDataItem[] dataItemArr;
            dataItemArr = new IDataItem[dataItemList.size()];
            int index = 0;
            for (IDataItem emie : dataItemList) {
                dataItemArr[index] = emie;
                index += 1;
            }
            method.invoke(instance, dbOperator, dataItemArr, dbCallback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * dbKeys, deleteSql and whereArgs go to the class's update as its Map, String and String[]
     * arguments in that order.
     */
    public void update(Class<?> clazz, Map dbKeys, String deleteSql, String[] whereArgs, DbCallback dbCallback) {
        try {
            Constructor constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();
            Method method = clazz.getDeclaredMethod("update", new Class[]{DbOperator.class, Map.class, String.class, String[].class, DbCallback.class});
            method.invoke(instance, dbOperator, dbKeys, deleteSql, whereArgs, dbCallback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes the same find call as findAll and findByColumn, but every argument comes from the
     * caller; sorts can be a string such as the output of buildOrderClause.
     */
    public void findWithOptions(Class<?> clazz, String[] dbKeys, String deleteSql, String[] whereArgs, String sorts, DbCallback dbCallback, boolean runserver) {
        try {
            Constructor constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();
            Method method = clazz.getDeclaredMethod("find", new Class[]{DbOperator.class, String[].class, String.class, String[].class, String.class, DbCallback.class, boolean.class});
            method.invoke(instance, dbOperator, dbKeys, deleteSql, whereArgs, sorts, dbCallback, runserver);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * The count reaches the caller only through dbCallback, since this method returns nothing.
     */
    public void getCount(Class<?> clazz, DbCallback dbCallback) {
        try {
            Constructor constructor = clazz.getConstructor();
            Object instance = constructor.newInstance();
            Method method = clazz.getDeclaredMethod("getCount", new Class[]{DbOperator.class, DbCallback.class});
            method.invoke(instance, dbOperator, dbCallback);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }
}
