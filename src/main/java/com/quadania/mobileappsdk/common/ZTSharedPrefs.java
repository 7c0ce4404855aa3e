/*
 * Stores strings, ints and booleans in SharedPreferences behind a static cache, and every public
 * method is synchronized on the class. The default file and the prefix for named files depend on
 * ZTGiantTools.isOverseas: a fixed name is used when it returns true, and the package name
 * otherwise. Writes go to the file and then to the cache. Reads return a cached value when one is
 * present; otherwise they load the value from the file and cache it.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences wrapper with a static in-memory cache shared by every file name; entries from a
 * named file are keyed by file name and key, so the same key in two files maps to separate slots.
 */
public final class ZTSharedPrefs {
    private static SharedPreferences settings = null;
    private static Map<String, Object> preferenceMap = new HashMap();
    private static final String ZTABD_PREFERNCE_FILE_NAME = "_ZTABD_SDK_PREFRENCE_";

    /**
     * settings is reassigned on every call, so the file chosen follows the current isOverseas
     * answer.
     */
    private static synchronized SharedPreferences getSharedPrefs(Context cxt) {
        if (ZTGiantTools.isOverseas())
            ZTSharedPrefs.settings = cxt.getSharedPreferences(ZTABD_PREFERNCE_FILE_NAME, Context.MODE_PRIVATE);
        else
            ZTSharedPrefs.settings = cxt.getSharedPreferences(cxt.getPackageName(), Context.MODE_PRIVATE);
        return ZTSharedPrefs.settings;
    }

    /**
     * For filename "user", this gives "_ZTABD_SDK_PREFRENCE_user" when overseas and
     * "<package>.user" otherwise.
     */
    private static synchronized String createPrivateFileName(Context cxt,String filename) {
        if (ZTGiantTools.isOverseas())
            return ZTABD_PREFERNCE_FILE_NAME + filename;
        else
            return cxt.getPackageName() + "." + filename;
    }

    /**
     * A null context writes nothing, and an empty filename falls back to the default file.
     * Named-file writes use apply, which returns before the disk write; default-file writes use
     * commit.
     */
    public static synchronized void putPair(Context context, String name, String value, String filename) {
        if (context == null) {
            return;
        } else if (TextUtils.isEmpty(filename)) {
            putPair(context, name, value);
            return;
        }
        context.getSharedPreferences(createPrivateFileName(context,filename),
                Context.MODE_PRIVATE).edit()
                .putString(name, value).apply();
        ZTSharedPrefs.preferenceMap.put(createPrivateFileName(context,filename) + "/" + name, value);
    }

    /**
     * Returns "" for a null context. The cache is checked before the named file, using a slot keyed
     * by that file and the key.
     */
    public static synchronized String getString(Context context, String name, String filename) {
        if (context == null) {
            return "";
        } else if (TextUtils.isEmpty(filename)) {
            return getString(context, name);
        } else if (ZTSharedPrefs.preferenceMap.containsKey(createPrivateFileName(context,filename) + "/" + name)) {
            return (String) ZTSharedPrefs.preferenceMap.get(createPrivateFileName(context,filename) + "/" + name);
        }
        String result = context.getSharedPreferences(createPrivateFileName(context,filename),
                Context.MODE_PRIVATE).getString(name, "");
        // Only non-empty values are cached, so a missing key is read from the file again on the
        // next call.
        if (!TextUtils.isEmpty(result)) {
            ZTSharedPrefs.preferenceMap.put(createPrivateFileName(context,filename) + "/" + name, result);
        }
        return result;
    }

    /**
     * Removes the key from the default file and from its bare-key cache slot; named-file slots
     * keep their values.
     */
    public static synchronized void deleteValue(Context ctx, String key) {
        getSharedPrefs(ctx).edit().remove(key).commit();
        ZTSharedPrefs.preferenceMap.remove(key);
    }

    public static synchronized void putPair(Context cxt, String name, String value) {
        getSharedPrefs(cxt).edit().putString(name, value).commit();
        ZTSharedPrefs.preferenceMap.put(name, value);
    }

    public static synchronized void putPair(Context cxt, String key, int value) {
        getSharedPrefs(cxt).edit().putInt(key, value).commit();
        ZTSharedPrefs.preferenceMap.put(key, value);
    }

    public static synchronized void putPair(Context cxt, String key, Boolean value) {
        getSharedPrefs(cxt).edit().putBoolean(key, value).commit();
        ZTSharedPrefs.preferenceMap.put(key, value);
    }

    public static synchronized String getString(Context cxt, String name) {
        String result;
        if (ZTSharedPrefs.preferenceMap.containsKey(name)) {
            return (String) ZTSharedPrefs.preferenceMap.get(name);
        }
        result = getSharedPrefs(cxt).getString(name, "");
        if (!TextUtils.isEmpty(result)) {
            ZTSharedPrefs.preferenceMap.put(name, result);
        }
        return result;
    }

    /**
     * The cached value is cast to Boolean, so a key must keep the same type across calls. A
     * missing key gives false, and, unlike in getString, that default is cached too.
     */
    public static synchronized boolean getBoolean(Context cxt, String key) {
        boolean result;
        if (ZTSharedPrefs.preferenceMap.containsKey(key)) {
            return (Boolean) ZTSharedPrefs.preferenceMap.get(key);
        }
        result = getSharedPrefs(cxt).getBoolean(key, false);
        ZTSharedPrefs.preferenceMap.put(key, result);
        return result;
    }

    /**
     * A missing key gives -1, and that default is cached just as the boolean default is.
     */
    public static synchronized int getInt(Context cxt, String key) {
        int result;
        if (ZTSharedPrefs.preferenceMap.containsKey(key)) {
            return (Integer) ZTSharedPrefs.preferenceMap.get(key);
        }
        result = getSharedPrefs(cxt).getInt(key, -1);
        ZTSharedPrefs.preferenceMap.put(key, result);
        return result;
    }
}
