package com.dalvolin.common.intf;

/**
 * 用户信息
 */
public class UserInfo {

    /**
     * 业务账号ID
     */
    public final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }
}
