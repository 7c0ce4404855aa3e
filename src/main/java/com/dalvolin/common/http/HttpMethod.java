package com.dalvolin.common.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 {@link HttpURLConnection} 发出一次HTTP请求
 */
public class HttpMethod {

    public enum Method {
        GET, POST, PUT
    }

    public enum ContentType {
        JSON("application/json");

        public final String value;

        ContentType(String value) {
            this.value = value;
        }
    }

    /**
     * HTTP响应：状态码和响应体（没有响应体时为空数组）
     */
    public static class Response {
        public final int code;
        public final byte[] data;

        Response(int code, byte[] data) {
            this.code = code;
            this.data = data;
        }
    }

    private final int connectTimeout;
    private final int readTimeout;

    public HttpMethod(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public HttpURLConnection openConnection(URL url, Method method, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(method.name());
        connection.setUseCaches(false);
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        return connection;
    }

    /**
     * 发送请求体（可以为null）并读取响应
     */
    public static Response sendData(HttpURLConnection connection, byte[] data) throws IOException {
        if (data != null) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
        }
        return readResponse(connection);
    }

    public static Response readResponse(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        baos.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return new Response(code, baos.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
