package com.dalvolin.common.json;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * 读一个字符串值；JSON的null读作null
     */
    public static String readString(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        return reader.nextString();
    }
}
