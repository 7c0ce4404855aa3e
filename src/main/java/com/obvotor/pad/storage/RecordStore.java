package com.obvotor.pad.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connection history of the pads, one entry per address holding its latest connection, kept in a
 * private preferences file per store name.
 */
public class RecordStore {
    private final SharedPreferences prefs;

    private RecordStore(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences("pad_records" + name, Context.MODE_PRIVATE);
    }

    public static RecordStore getInstance(Context context, String name) {
        return new RecordStore(context, name);
    }

    public void save(DeviceRecord record) {
        try {
            JSONObject json = new JSONObject();
            json.put("uuid", record.getUuid());
            json.put("time", record.getTime());
            prefs.edit().putString(record.getMac(), json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
