package com.quadania.mobileappsdk.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the login server's answer into a ZTSDK.
 */
public class ParseJson {

    /** V3 login: the account fields stand at the top level of the answer. */
    public static ZTSDK parseJson3(JSONObject json) throws JSONException {
        ZTSDK sdk = new ZTSDK();
        sdk.code = json.getInt("code");
        sdk.uid = json.getString("uid");
        sdk.account = json.optString("account");
        sdk.auth_code = json.optString("auth_code");
        sdk.token = json.optString("token");
        sdk.account_3rd = json.optString("account_3rd");
        sdk.jsonObject = json;
        return sdk;
    }

    /** V4 login: openid and account come from "entity", the token from the top level. */
    public static ZTSDK parseJson4(JSONObject json) throws JSONException {
        ZTSDK sdk = new ZTSDK();
        JSONObject entity = json.getJSONObject("entity");
        sdk.code = json.getInt("code");
        sdk.openid = entity.getString("openid");
        sdk.account = entity.optString("account");
        sdk.token = json.optString("token");
        sdk.jsonObject = json;
        return sdk;
    }
}
