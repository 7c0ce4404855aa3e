package com.quadania.mobileappsdk.sdk;

import org.json.JSONObject;

/**
 * The logged-in user's account data, as handed out by IZTLibBase.getLoginUserInfo().
 */
public class GiantUserInfo {
    private String accid;
    private int channel;
    private String sign;
    private String token;
    private String entity;
    private String extraData;
    private String gaplaySign;

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setGaplaySign(String gaplaySign) {
        this.gaplaySign = gaplaySign;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("accid", accid);
            json.put("channel", channel);
            json.put("sign", sign);
            json.put("token", token);
            json.put("entity", entity);
            json.put("extra_data", extraData);
            json.put("gaplaySign", gaplaySign);
        } catch (Exception ignore) {
        }
        return json.toString();
    }
}
