package com.dalvolin.common.purchase;

import android.util.JsonReader;

import com.dalvolin.common.ErrorCodes;
import com.dalvolin.common.ObjectUtils2;
import com.dalvolin.common.http.HttpMethod;
import com.dalvolin.common.net.Endpoint;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * 这个类封装了“查询订单结果”的网络请求
 * 结果码由服务器给出（响应中的 resultCode）；没有响应为1006，其他不符合的响应为1008
 */
public class OrderResultRequest extends ApiRequest {

    private final String orderId;
    private final int productType;
    private int resultCode = ErrorCodes.NO_RESPONSE;
    private String result;

    public OrderResultRequest(String appId, Endpoint endpoint, String token, String orderId, int productType) {
        super(appId, endpoint, token);
        this.orderId = orderId;
        this.productType = productType;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * @return 服务器返回的订单结果（JSON文本）；失败时返回null
     */
    public String getResult() {
        return result;
    }

    @Override
    protected HttpMethod.Method getMethod() {
        return HttpMethod.Method.GET;
    }

    @Override
    protected String getPath() {
        return "/api/v1/" + getAppId() + "/orders/" + orderId + "?productType=" + productType;
    }

    @Override
    protected void handleResponse(HttpMethod.Response response) {
        if (response == null) {
            resultCode = ErrorCodes.NO_RESPONSE;
            return;
        }
        resultCode = ErrorCodes.BAD_RESPONSE;
        if (response.code != HttpURLConnection.HTTP_OK || response.data == null) {
            return;
        }
        String json = new String(response.data, StandardCharsets.UTF_8);
        JsonReader reader = new JsonReader(new StringReader(json));
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                if ("resultCode".equals(reader.nextName())) {
                    resultCode = reader.nextInt();
                    result = json;
                    return;
                }
                reader.skipValue();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        } finally {
            ObjectUtils2.closeQuietly(reader);
        }
    }
}
