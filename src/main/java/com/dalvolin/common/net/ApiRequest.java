package com.dalvolin.common.net;

import android.text.TextUtils;

import com.dalvolin.common.device.DeviceInfo;
import com.dalvolin.common.http.HttpMethod;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加速服务API的请求：带认证和设备信息，失败（无响应或5xx）时重试
 */
public abstract class ApiRequest {

    protected final RequestConfig config;
    private final AuthInfo2 authInfo;
    private final HttpMethod.Method method;
    private final byte[] body;

    protected ApiRequest(RequestConfig config, AuthInfo2 authInfo, HttpMethod.Method method, byte[] body) {
        this.config = config;
        this.authInfo = authInfo;
        this.method = method;
        this.body = body;
    }

    /**
     * 同步执行请求，应在工作线程调用
     */
    public void execute(DeviceInfo deviceInfo) {
        for (int retries = 0; ; retries++) {
            int code = request(deviceInfo);
            if ((code >= 200 && code < 500) || retries >= getMaxRetries()) {
                return;
            }
        }
    }

    private int request(DeviceInfo deviceInfo) {
        try {
            URL url = new URL(getScheme(), config.host, config.port, getPath());
            HttpURLConnection connection = new HttpMethod(15000, 15000)
                    .openConnection(url, method, HttpMethod.ContentType.JSON.value);
            if (authInfo != null && !TextUtils.isEmpty(authInfo.token)) {
                connection.setRequestProperty("Authorization", "Bearer " + authInfo.token);
            }
            if (deviceInfo != null) {
                connection.setRequestProperty("User-Agent",
                        "Android/" + deviceInfo.osVersion + " (" + deviceInfo.model + ")");
            }
            return HttpMethod.sendData(connection, body).code;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 请求的路径，例如 /api/v1/PATH
     */
    protected abstract String getPath();

    protected String getScheme() {
        return "https";
    }

    /**
     * 失败后最多重试的次数
     */
    protected int getMaxRetries() {
        return 0;
    }
}
