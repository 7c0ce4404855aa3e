package com.dalvolin.common;

import android.util.JsonWriter;

/**
 * 可以把自身写成JSON的对象
 */
public interface JsonSerializable {

    void serialize(JsonWriter out);
}
