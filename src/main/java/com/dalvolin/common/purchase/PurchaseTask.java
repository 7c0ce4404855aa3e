/*
 * Places a quantity-one order for a product picked from the product list, running both requests
 * synchronously inside run(). The product ID found the first time is stored in a static field
 * shared by every instance, so later runs skip the list request and go straight to the order. The
 * callback fires once per run. It is tagged PRODUCTS when the list step stops the flow, and ORDER
 * with the order's HTTP code otherwise.
 */
package com.dalvolin.common.purchase;

import com.dalvolin.common.intf.Product;
import com.dalvolin.common.intf.ProductList;
import com.dalvolin.common.net.Endpoint;

import java.net.HttpURLConnection;

/**
 * 这个类依次获取套餐列表并发出“下单”请求
 * 实现Runnable接口，把各步骤的HTTP响应码回调出去
 */
public class PurchaseTask implements Runnable {

    /**
     * 购买结果的回调接口
     */
    public interface PurchaseCallback {

        enum PurchaseStep {
            PRODUCTS, ORDER
        }

        /**
         * 请求结果回调
         *
         * @param step         产生结果的步骤
         * @param responseCode HTTP响应码
         */
        void onPurchaseResult(PurchaseStep step, int responseCode);
    }

    /**
     * 获取套餐列表的数据收集器
     */
    private static class ProductListCollector implements ProductListRequest.ProductListCallback {

        /**
         * Starts at -1; every branch of the request's handler overwrites both fields.
         */
        int resultCode = -1;
        ProductList products;

        @Override
        public void onResult(int responseCode, ProductList productList) {
            this.resultCode = responseCode;
            this.products = productList;
        }

    }

    private final String appId;
    private final Endpoint config;
    private final String token;
    private final PurchaseCallback callback;

    // 缓存起来，避免每次请求都获取套餐列表
    private static String cachedProductId;

    public PurchaseTask(String appId, Endpoint config, String token, PurchaseCallback callback) {
        this.appId = appId;
        this.config = config;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (cachedProductId == null) {
            // 获取套餐列表
            ProductListCollector collector = new ProductListCollector();
            ProductListRequest request = new ProductListRequest(appId, config, collector);
            request.run();
            if (collector.resultCode != HttpURLConnection.HTTP_OK) {
                callback.onPurchaseResult(PurchaseCallback.PurchaseStep.PRODUCTS, collector.resultCode);
                return;
            }
            // 查找类型为3的套餐
            Product product = collector.products.findByType(3);
            if (product == null) {
                callback.onPurchaseResult(PurchaseCallback.PurchaseStep.PRODUCTS, HttpURLConnection.HTTP_INTERNAL_ERROR);
                return;
            }
            cachedProductId = product.getId();
        }
        // 发出“下单”请求
        final OrderRequestBody requestBody = new OrderRequestBody(cachedProductId, 1);
        final CreateOrderRequest request = new CreateOrderRequest(appId, config, token, requestBody);
        request.run();
        callback.onPurchaseResult(PurchaseCallback.PurchaseStep.ORDER, request.getResponseCode());
    }

}
