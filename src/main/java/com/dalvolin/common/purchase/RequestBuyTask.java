/*
 * Creates an order for the given product ID. If an order ID came back, it runs OrderResultRequest
 * for that ID and passes that request's result code and result to the callback. When the order
 * step yields no ID, the callback gets null with a code from toResultCode.
 */
package com.dalvolin.common.purchase;

import com.dalvolin.common.intf.RequestBuyCallback;
import com.dalvolin.common.net.Endpoint;

/**
 * “付费API”的入口集成在这里
 */
public class RequestBuyTask implements Runnable {

    private final String appId;
    private final Endpoint config;
    private final RequestBuyCallback callback;

    public final String token;
    public String productId;
    public final int productType;

    public RequestBuyTask(String appId, Endpoint config, String token, String productId, int productType, RequestBuyCallback callback) {
        this.appId = appId;
        this.config = config;
        this.token = token;
        this.productId = productId;
        this.productType = productType;
        this.callback = callback;
    }

    @Override
    public void run() {
        // 发出“创建订单”请求
        final OrderRequestBody requestBody = new OrderRequestBody(productId, 1);
        final CreateOrderRequest createOrderRequest = new CreateOrderRequest(appId, config, token, requestBody);
        createOrderRequest.run();
        String orderId = createOrderRequest.getOrderId();
        if (orderId == null) {
            // No reply (code -1) maps to 1006. Any HTTP code, including 201 with no readable ID,
            // maps to 1008.
            int resultCode = toResultCode(createOrderRequest.getResponseCode());
            callback.onRequestBuyResult(resultCode, null);
            return;
        }
        // 用订单ID请求购买结果
        final OrderResultRequest request = new OrderResultRequest(appId, config, token, orderId, productType);
        request.run();
        callback.onRequestBuyResult(request.getResultCode(), request.getResult());
    }

    private static int toResultCode(int networkResponseCode) {
        if (networkResponseCode < 0) {
            return 1006;
        } else {
            return 1008;
        }
    }
}
