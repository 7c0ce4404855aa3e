package com.dalvolin.common.utils;

import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;

import java.io.IOException;

/**
 * 写一个键值对；值为null时写出JSON的null
 */
public final class JsonWriteHelper {

    private JsonWriteHelper() {
    }

    public static void writeString(JsonWriter out, String name, String value) throws IOException {
        out.name(name).value(value);
    }

    public static void writeObject(JsonWriter out, String name, JsonSerializable value) throws IOException {
        out.name(name);
        if (value == null) {
            out.nullValue();
        } else {
            value.serialize(out);
        }
    }
}
