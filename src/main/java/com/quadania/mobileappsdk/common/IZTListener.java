package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * SDK类的回调接口
 */
public interface IZTListener {

    /**
     * @param msgid 消息id
     * @param errcode 错误码
     * @param jsonobj 回调json数据
     */
    public void onFinished(int msgid, int errcode, JSONObject jsonobj);
}
