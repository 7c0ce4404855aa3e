package com.dorrarex.SDK;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's stored values, and the events waiting to be reported.
 */
class PrefsHelper {
    private final SharedPreferences preferences;
    private final List<AdEvent> events = new ArrayList<AdEvent>();
    private final List<CachedReport> cachedEvents = new ArrayList<CachedReport>();
    private int pendingCount;

    PrefsHelper(Context context) {
        preferences = context.getSharedPreferences("dorrarex_prefs", 0);
    }

    SharedPreferences getPreferences() {
        return preferences;
    }

    String getString(String key) {
        return preferences.getString(key, null);
    }

    void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    String getAppId() {
        return getString("appid");
    }

    void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    boolean isFirstLoadPending() {
        return preferences.getBoolean("firstLoadPending", false);
    }

    void setFirstLoadPending(boolean pending) {
        preferences.edit().putBoolean("firstLoadPending", pending).apply();
    }

    synchronized List<AdEvent> getEvents() {
        return events;
    }

    synchronized void addEvent(AdEvent event) {
        events.add(event);
        pendingCount++;
    }

    synchronized void clearEvents() {
        events.clear();
    }

    synchronized void resetPendingCount() {
        pendingCount = 0;
    }

    synchronized List<CachedReport> getCachedEvents() {
        return cachedEvents;
    }

    synchronized void clearCachedEvents() {
        cachedEvents.clear();
    }
}
