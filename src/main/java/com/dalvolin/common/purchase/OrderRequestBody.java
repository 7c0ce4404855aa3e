/*
 * Holds a product ID and quantity and writes them as one JSON object, for example
 * {"productId":"p1","num":1}; @SneakyThrows lets the writer's IOException leave serialize
 * unchecked.
 */
package com.dalvolin.common.purchase;

import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;

import lombok.SneakyThrows;

public class OrderRequestBody implements JsonSerializable {

    public final String productId;
    public final int num;

    public OrderRequestBody(String productId, int num) {
        this.productId = productId;
        this.num = num;
    }

    @Override
    @SneakyThrows
    public void serialize(JsonWriter writer) {
        writer.beginObject();
        writer.name("productId").value(productId);
        writer.name("num").value(num);
        writer.endObject();
    }

}
