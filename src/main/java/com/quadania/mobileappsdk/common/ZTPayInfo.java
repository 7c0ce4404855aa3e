package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * An order: filled by the game and completed by IZTLibBase before it is paid.
 */
@Getter
@Setter
@ToString
public class ZTPayInfo {
    private String orderId;
    private String productId;
    private String productName;
    private String orderType;
    /** Price in cents. */
    private int amount;
    private String charName;
    private String charId;
    private String account;
    private String adapter;
    private String channelId;
    private String serverName;
    private String zoneId;
    private String gameId;
    private String openid;
    private String mpayrecomm;
    private String currency;
    private String extra;
    private String token;
    private JSONObject jsonExtra;
}
