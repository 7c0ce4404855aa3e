/*
 * Posts an OrderRequestBody as JSON to the app's orders path. It keeps the HTTP code and, only on
 * a 201 reply, the order ID parsed from the reply body. Callers run() it and then read
 * getResponseCode() and getOrderId(). Before run() these are the initial -1 and null.
 */
package com.dalvolin.common.purchase;

import android.util.JsonReader;
import android.util.JsonWriter;

import com.dalvolin.common.ObjectUtils2;
import com.dalvolin.common.http.HttpMethod;
import com.dalvolin.common.json.JsonUtils;
import com.dalvolin.common.net.Endpoint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;

/**
 * 这个类封装了“创建订单”的网络请求
 * 注意：这个类的每个实例都应该只调用一次
 */
public class CreateOrderRequest extends ApiRequest {

    private final OrderRequestBody body;
    /**
     * This stays -1 until run() finishes, and is set back to -1 when no reply was received.
     */
    private int responseCode = -1;
    private String orderId;

    /**
     * @param appId    APP的ID
     * @param endpoint 如果不为空，则使用这个{@code Endpoint}来访问
     * @param token    OAuth2.0的token字符串
     * @param body     要发送的请求数据
     */
    public CreateOrderRequest(String appId, Endpoint endpoint, String token, OrderRequestBody body) {
        super(appId, endpoint, token);
        this.body = body;
    }

    /**
     * 获取请求的HTTP的返回码
     * 返回负数表示连接失败（网络不通或传输超时）
     */
    public int getResponseCode() {
        return responseCode;
    }

    /**
     * 把HTTP响应中解析出orderID
     *
     * @return String 成功返回订单ID；否则返回null
     */
    public String getOrderId() {
        return this.orderId;
    }

    @Override
    protected HttpMethod.Method getMethod() {
        return HttpMethod.Method.POST;
    }

    @Override
    protected byte[] getBody() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
        // toByteArray is read only after the writer is passed to closeQuietly, since
        // OutputStreamWriter buffers characters until flushed.
        final JsonWriter writer = new JsonWriter(new OutputStreamWriter(baos));
        body.serialize(writer);
        ObjectUtils2.closeQuietly(writer);
        return baos.toByteArray();
    }

    @Override
    protected String getPath() {
        return "/api/v1/" + getAppId() + "/orders";
    }

    @Override
    protected void handleResponse(HttpMethod.Response result) {
        if (result == null) {
            responseCode = -1;
            orderId = null;
            return;
        }
        this.responseCode = result.code;
        // Any other code, for example 200 or 400, is kept but leaves orderId null. A null ID
        // therefore does not tell failure kinds apart; callers need the code for that.
        this.orderId = (result.code == HttpURLConnection.HTTP_CREATED)
                ? parseOrderId(result.data) : null;
    }

    /**
     * 把HTTP响应中解析出orderID
     *
     * @return String 成功返回订单ID；否则返回null
     */
    static String parseOrderId(byte[] data) {
        if (data == null) {
            return null;
        }
        JsonReader jsonReader = null;
        try {
            jsonReader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(data)));
            jsonReader.beginObject();
            // This scans only top-level keys and returns on the first "orderId"; other values are
            // skipped whole, so nested objects are not searched. Without that key the loop ends
            // and null is returned. Malformed or non-object JSON throws, is logged and also gives
            // null.
            while (jsonReader.hasNext()) {
                if ("orderId".equals(jsonReader.nextName())) {
                    return JsonUtils.readString(jsonReader);
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            ObjectUtils2.closeQuietly(jsonReader);
        }
        return null;
    }
}
