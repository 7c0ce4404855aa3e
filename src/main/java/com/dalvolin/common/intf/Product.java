package com.dalvolin.common.intf;

import android.util.JsonReader;

import com.dalvolin.common.json.JsonUtils;

import java.io.IOException;

/**
 * 套餐
 */
public class Product {

    private final String id;
    private final int type;

    public Product(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * 读 {"id":"...","type":3,...}；其余的键忽略
     */
    static Product createFromJson(JsonReader reader) throws IOException {
        String id = null;
        int type = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("id".equals(name)) {
                id = JsonUtils.readString(reader);
            } else if ("type".equals(name)) {
                type = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new Product(id, type);
    }
}
