/*
 * Sends a POST of a caller-supplied body to the per-user gameAccel path, built from the config's
 * appId and the auth info's userId. send builds a request and executes it at once with the current
 * device info. The scheme is a static setting shared by all requests, and getMaxRetries reports 3.
 */
package com.dalvolin.common.net;

import com.dalvolin.common.http.HttpMethod;
import com.dalvolin.common.device.DeviceInfo;

/**
 * api/v1/:app-id/users/:user-id/gameAccel
 */
public class GameAccelRequest extends ApiRequest {

    private static String scheme = "http";

    private final String userId;

    GameAccelRequest(RequestConfig config, AuthInfo2 authInfo, byte[] body) {
        super(config, authInfo, HttpMethod.Method.POST, body);
        // userId is captured once here for getPath to use.
        this.userId = authInfo.userId;
    }

    /**
     * 开始网络请求
     *
     * @param config   配置信息
     * @param authInfo 认证信息
     * @param body     消息体
     */
    public static void send(RequestConfig config, AuthInfo2 authInfo, byte[] body) {
        new GameAccelRequest(config, authInfo, body).execute(DeviceInfo.get());
    }


    public static void setScheme(String scheme) {
        // Any value other than exactly "https", including null or "HTTPS", falls back to "http".
        // Because the field is static, the change affects every later getScheme call on any
        // request.
        GameAccelRequest.scheme = "https".equals(scheme) ? scheme : "http";
    }

    // ================================================================================
    // protected method

    @Override
    protected String getPath() {
        return "/api/v1/" + config.appId + "/users/" + userId + "/gameAccel";
    }

    @Override
    protected String getScheme() {
        return scheme;
    }

    @Override
    protected int getMaxRetries() {
        return 3;
    }
}
