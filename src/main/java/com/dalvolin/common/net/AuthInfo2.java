package com.dalvolin.common.net;

/**
 * 请求加速服务API的认证信息
 */
public class AuthInfo2 {

    public final String userId;

    /**
     * OAuth2.0的token
     */
    public final String token;

    public AuthInfo2(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
