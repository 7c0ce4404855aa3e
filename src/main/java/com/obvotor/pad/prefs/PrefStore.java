package com.obvotor.pad.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The pad service's own settings, in a private preferences file.
 */
public class PrefStore {
    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pad_prefs", Context.MODE_PRIVATE);
    }

    public static PrefStore getInstance(Context context) {
        return new PrefStore(context);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
