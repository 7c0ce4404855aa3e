package com.dalvolin.common.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvolin.common.LocalServer;
import com.dalvolin.common.intf.ProductList;
import com.dalvolin.common.net.Endpoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private LocalServer server;
    private Endpoint endpoint;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        endpoint = new Endpoint("http", "127.0.0.1", server.port());
        Field cached = PurchaseTask.class.getDeclaredField("cachedProductId");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buysTheType3PackageWithBearerToken() {
        server.reply(200, "[{\"id\":\"p1\",\"type\":1},{\"id\":\"p3\",\"type\":3,\"price\":6}]")
                .reply(201, "{\"orderId\":\"o1\"}");
        List<String> results = new ArrayList<>();
        new PurchaseTask("app", endpoint, "tok", (step, code) -> results.add(step + " " + code)).run();

        assertEquals(Arrays.asList("ORDER 201"), results);
        assertEquals(Arrays.asList(
                "GET /api/v1/app/products|null|",
                "POST /api/v1/app/orders|Bearer tok|{\"productId\":\"p3\",\"num\":1}"), server.requests);
    }

    @Test
    public void purchaseStopsAtProductsWithoutType3OrOnError() {
        server.reply(200, "[{\"id\":\"p1\",\"type\":1}]").reply(503, "");
        List<String> results = new ArrayList<>();
        new PurchaseTask("app", endpoint, "tok", (step, code) -> results.add(step + " " + code)).run();
        new PurchaseTask("app", endpoint, "tok", (step, code) -> results.add(step + " " + code)).run();

        assertEquals(Arrays.asList("PRODUCTS 500", "PRODUCTS 503"), results);
        assertEquals(2, server.requests.size());
    }

    @Test
    public void requestBuyFetchesTheServersOrderResult() {
        server.reply(201, "{\"orderId\":\"o9\"}").reply(200, "{\"orderId\":\"o9\",\"resultCode\":0}");
        List<String> results = new ArrayList<>();
        new RequestBuyTask("app", endpoint, "tok", "p3", 3, (code, result) -> results.add(code + " " + result)).run();

        assertEquals(Arrays.asList("0 {\"orderId\":\"o9\",\"resultCode\":0}"), results);
        assertEquals("GET /api/v1/app/orders/o9?productType=3|Bearer tok|", server.requests.get(1));
    }

    @Test
    public void requestBuyFailsWithoutA201OrderOrAServerResult() {
        List<String> results = new ArrayList<>();
        RequestBuyCallbackList cb = new RequestBuyCallbackList(results);
        // an order id on 200 (not 201) is not an order
        server.reply(200, "{\"orderId\":\"o1\"}");
        new RequestBuyTask("app", endpoint, "tok", "p3", 3, cb).run();
        // order created, but the result reply carries no result code: not paid
        server.reply(201, "{\"orderId\":\"o2\"}").reply(200, "{\"status\":\"paid\"}");
        new RequestBuyTask("app", endpoint, "tok", "p3", 3, cb).run();
        // no server at all
        server.stop();
        new RequestBuyTask("app", endpoint, "tok", "p3", 3, cb).run();

        assertEquals(Arrays.asList("1008 null", "1008 null", "1006 null"), results);
    }

    @Test
    public void productListReportsEachFailureKind() {
        server.reply(200, "[{\"id\":\"p3\",\"type\":3}]").reply(404, "").reply(200, "[]")
                .reply(200, "[{\"id\":").reply(200, "null");
        List<String> results = new ArrayList<>();
        ProductListRequest.ProductListCallback cb = (code, list) ->
                results.add(code + " " + (list == null ? null : list.findByType(3).getId()));
        for (int i = 0; i < 5; i++) {
            new ProductListRequest("app", endpoint, cb).run();
        }
        server.stop();
        new ProductListRequest("app", endpoint, cb).run();

        assertEquals(Arrays.asList("200 p3", "404 null", "500 null", "500 null", "500 null", "-1 null"), results);
    }

    private static class RequestBuyCallbackList implements com.dalvolin.common.intf.RequestBuyCallback {
        final List<String> results;

        RequestBuyCallbackList(List<String> results) {
            this.results = results;
        }

        @Override
        public void onRequestBuyResult(int resultCode, String result) {
            results.add(resultCode + " " + result);
        }
    }
}
