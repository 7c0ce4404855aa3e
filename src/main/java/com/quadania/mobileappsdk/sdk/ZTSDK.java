/*
 * Plain mutable holder with only public fields and no behaviour: account identifiers and tokens as
 * strings, an int code, a ZTMessage and the raw JSONObject.
 */
package com.quadania.mobileappsdk.sdk;

import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;

public class ZTSDK {
	public String uid;
	public String quid;

	public String openid;
	public String token;
	public String account;
	public String auth_code;
	public String account_3rd;

	public String access_token;
	public String data_access_token;
	public String data_openid;
	public int code;

	public ZTMessage message;
	public JSONObject jsonObject;
}
