/*
 * Fetches the app's product list with a GET that carries no token. The outcome is reported through
 * ProductListCallback on the same thread that called run(). Each branch of handleResponse ends in
 * a callback call. No reply becomes -1, and an unusable 200 body becomes 500.
 */
package com.dalvolin.common.purchase;

import android.util.JsonReader;

import com.dalvolin.common.ObjectUtils2;
import com.dalvolin.common.http.HttpMethod;
import com.dalvolin.common.intf.ProductList;
import com.dalvolin.common.net.Endpoint;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class ProductListRequest extends ApiRequest {

    /**
     * 获取套餐列表的请求结果的回调接口
     */
    public interface ProductListCallback {
        /**
         * 请求结果回调
         *
         * @param responseCode HTTP响应码
         * @param productList  套餐列表；如果获取失败或没有数据，则为null
         */
        void onResult(int responseCode, ProductList productList);
    }

    private final ProductListCallback callback;

    public ProductListRequest(String appId, Endpoint endpoint, ProductListCallback callback) {
        // A null token means ApiRequest adds no Authorization header.
        super(appId, endpoint, null);
        this.callback = callback;
    }

    @Override
    protected HttpMethod.Method getMethod() {
        return HttpMethod.Method.GET;
    }

    @Override
    protected String getPath() {
        return "/api/v1/" + getAppId() + "/products";
    }

    @Override
    protected void handleResponse(HttpMethod.Response response) {
        if (response == null) {
            callback.onResult(-1, null);
        } else if (response.code != HttpURLConnection.HTTP_OK) {
            callback.onResult(response.code, null);
        } else if (response.data == null || response.data.length <= 2) {
            callback.onResult(HttpURLConnection.HTTP_INTERNAL_ERROR, null);
        } else {
            JsonReader reader = new JsonReader(new InputStreamReader(new ByteArrayInputStream(response.data)));
            try {
                ProductList productList = ProductList.createFromJson(reader);
                if (productList == null) {
                    callback.onResult(HttpURLConnection.HTTP_INTERNAL_ERROR, null);
                } else {
                    // Only here does a caller receive 200 together with a non-null list.
                    callback.onResult(response.code, productList);
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                callback.onResult(HttpURLConnection.HTTP_INTERNAL_ERROR, null);
            } finally {
                ObjectUtils2.closeQuietly(reader);
            }
        }
    }

    @Override
    protected boolean useHttp() {
        // This matches the default, so the request uses HTTPS when no Endpoint is given.
        return false;
    }

}
