/*
 * Holds default OAuth scope strings for QQ, WeChat and Weibo plus a Weibo redirect address, and
 * builds the WeChat OAuth request URLs through static helpers. Each helper appends its arguments
 * to the query string as given, with no encoding, so callers must pass values that are already
 * safe for a URL.
 */
package com.evvenia.gup.sharesdk.model;

import java.io.Serializable;

public class MShareInfo implements Serializable {
    private String qqScope = "all";

    private String weChatScope = "snsapi_userinfo";

    private String weiboScope = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
            + "invitation_write";
    private String weiboRedirectrUrl = "http://www.sina.com";

    /**
     * Builds the code-for-token request; for example appId A, secret S and code C give the query
     * appid=A&secret=S&code=C&grant_type=authorization_code.
     */
    public static String getWXAccessTokenUrl(String appId, String appSecret, String code) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
        sb.append("appid=").append(appId);
        sb.append("&secret=").append(appSecret);
        sb.append("&code=").append(code);
        sb.append("&grant_type=authorization_code");
        return sb.toString();
    }

    public static String getWXUserInfoUrl(String accessToken, String openId) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.weixin.qq.com/sns/userinfo?");
        sb.append("access_token=").append(accessToken);
        sb.append("&openid=").append(openId);
        return sb.toString();
    }

    /**
     * Here grant_type comes before refresh_token, unlike the order in the code exchange URL.
     */
    public static String getWXRefreshTokenUrl(String appId, String refreshToken) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.weixin.qq.com/sns/oauth2/refresh_token?");
        sb.append("appid=").append(appId);
        sb.append("&grant_type=refresh_token");
        sb.append("&refresh_token=").append(refreshToken);
        return sb.toString();
    }
}
