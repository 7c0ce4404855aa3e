package com.dorrarex.SDK;

import android.content.Context;

import java.util.UUID;

/**
 * The device id the SDK reports as UDID: made once and kept in prefs.
 */
class Identifiers {
    enum Type {
        ADVERTISING_ID
    }

    private final Type type;
    private String id;

    Identifiers(Type type) {
        this.type = type;
    }

    void load(Context context, PrefsHelper prefs, boolean persist) {
        String key = "id_" + type.name().toLowerCase();
        id = prefs.getString(key);
        if (id == null) {
            id = UUID.randomUUID().toString();
            if (persist) {
                prefs.putString(key, id);
            }
        }
    }

    String getId() {
        return id;
    }
}
