package com.dalvolin.common.intf;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 套餐列表
 */
public class ProductList {

    private final List<Product> products;

    public ProductList(List<Product> products) {
        this.products = products;
    }

    /**
     * 读JSON数组 [{"id":"...","type":3}, ...]
     */
    public static ProductList createFromJson(JsonReader reader) throws IOException {
        List<Product> products = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            products.add(Product.createFromJson(reader));
        }
        reader.endArray();
        return new ProductList(products);
    }

    /**
     * @return 第一个该类型的套餐；没有时返回null
     */
    public Product findByType(int type) {
        for (Product product : products) {
            if (product.getType() == type) {
                return product;
            }
        }
        return null;
    }
}
