/*
 * Holds three HTTPS web page URL templates, each ending in a %s slot where a query string goes.
 */
package com.quadania.mobileappsdk.webview;

public final class ZTWebConsts {
    /**
     * 社区论坛参数
     **/
    public static final String FORUM_LOGIN_URL = "https://forum.example/dist/?%s";
    /**
     * 客服反馈
     **/
    public static final String FEEDBACK_LOGIN_URL = "https://sdk-service.example/service/feedback?%s";

    /**
     * Fun登陆参数
     */
    public static final String FUN_LOGIN_URL = "https://sdk-service.example/game/fun/login?%s";
}
