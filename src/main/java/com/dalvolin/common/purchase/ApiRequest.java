/*
 * Runs one HTTP call for a subclass on the calling thread: run() asks the subclass for method,
 * path, headers and body, opens the connection through HttpMethod, then sends or reads and hands
 * the result to handleResponse. Subclasses fill in the abstract hooks and keep their outcome from
 * handleResponse, where a null response means no HTTP reply was obtained.
 */
package com.dalvolin.common.purchase;

import android.text.TextUtils;

import com.dalvolin.common.http.HttpMethod;
import com.dalvolin.common.net.Endpoint;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import lombok.SneakyThrows;

public abstract class ApiRequest implements Runnable {

    private final String appId;
    private final Endpoint endpoint;

    private final String token;

    public ApiRequest(String appId, Endpoint endpoint, String token) {
        this.appId = appId;
        this.endpoint = endpoint;
        this.token = token;
    }

    @Override
    public void run() {
        HttpMethod.Response response;
        try {
            final HttpMethod.Method method = getMethod();
            final HttpMethod httpMethod = new HttpMethod(15000, 15000);
            // buildUrl runs inside the try, so the MalformedURLException its @SneakyThrows can
            // rethrow is an IOException and is caught below.
            final HttpURLConnection connection = httpMethod.openConnection(buildUrl(), method, getContentType());
            applyHeaders(connection);
            // Only POST and PUT write getBody(); every other method just reads the reply.
            switch (method) {
                case POST:
                case PUT:
                    response = HttpMethod.sendData(connection, getBody());
                    break;
                default:
                    response = HttpMethod.readResponse(connection);
                    break;
            }
            handleResponse(response);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            handleResponse(null);
        }
    }

    private void applyHeaders(HttpURLConnection connection) {
        Iterable<Map.Entry<String, String>> headers = getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers) {
                // addRequestProperty keeps repeated keys, so an iterable with duplicate names
                // sends each value.
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // This is set after the subclass headers, so it replaces any Authorization header they
        // supplied; a null or empty token sends none.
        if (!TextUtils.isEmpty(token)) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
    }

    protected String getAppId() {
        return this.appId;
    }

    protected String getContentType() {
        return HttpMethod.ContentType.JSON.value;
    }

    @SneakyThrows
    protected final URL buildUrl() {
        if (endpoint == null) {
            // 未指定Endpoint，使用默认值
            final String protocol = useHttp() ? "http" : "https";
            // A port of -1 in java.net.URL selects the protocol's default port.
            return new URL(protocol, "api.service.example", -1, getPath());
        } else {
            return new URL(endpoint.protocol, endpoint.host, endpoint.port, getPath());
        }
    }

    /**
     * 获取请求方法
     *
     * @return 返回请求的方法
     */
    protected abstract HttpMethod.Method getMethod();

    protected abstract void handleResponse(HttpMethod.Response response);

    /**
     * 给子类重定义用的方法
     */
    protected boolean useHttp() {
        // 默认使用HTTPS协议
        return false;
    }

    /**
     * 获取请求体
     * 子类如果需要在POST或PUT操作中发送请求体，需要重载此方法
     *
     * @return 返回要发送的数据；返回null表示没有要发送的数据
     */
    protected byte[] getBody() {
        return null;
    }

    /**
     * 获取请求的路径
     * 这个返回值会拼接在协议、域名、端口的后面，例如 /api/v1/PATH
     *
     * @return 字符串
     */
    protected abstract String getPath();

    /**
     * 获取请求的头信息
     *
     * @return 返回头信息的字典；子类需要重载此方法以提供头信息；默认返回null
     */
    protected Iterable<Map.Entry<String, String>> getHeaders() {
        return null;
    }

}
