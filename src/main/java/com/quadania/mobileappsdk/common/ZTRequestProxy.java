/*
 * Builds and sends passport account requests: login by password, by card coordinates or by token
 * code, third-party account conversion, mobile binding, registration and password changes. Each
 * public method fills a RequestParams map from its arguments, device data from ZTDeviceInfo and
 * config values from IZTLibBase.getUserInfo(). It then sends the map as a GET through a new
 * ZTAsyncHttpClient, so the caller's handler gets the reply. The three-argument conversion splits
 * on the framework code: 400 or above goes to the service/login endpoint, and anything lower goes
 * to the private convertAccount. convertAccount handles the reply itself, stores account and
 * auth_code in ZTSharedPrefs and reports through a type-1 ZTMessage. The binding requests read
 * that stored auth_code back.
 */
package com.quadania.mobileappsdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import com.quadania.mobileappsdk.http.AsyncHttpClient;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;
import com.quadania.mobileappsdk.http.RequestParams;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * passport请求集合类
 */
public class ZTRequestProxy {

	/**
	 * 密保卡sdk authkeyd登录方式（拿@到accesskey e）
	 * @param activity 当前activity
	 * @param account  当前用户 account
	 * @param temp_token 临时token
	 * @param jsondid jsessionid
	 * @param cor1 坐标1
	 * @param cor2 坐标2
	 * @param cor3 坐标3
	 * @param responseHandler  回掉
	 */
	public static void requestGiantNetworkCheckMbkForLogin(Activity activity,WebView webivew,
			String account,
			String temp_token,
			String jsondid,
			String cor1,
			String cor2,
			String cor3,
			ZTAsyncHttpResponseHandler responseHandler) {
		// The endpoint is fixed here and is not read from config, unlike most methods below; the
		// "action" value picks the operation on that servlet.
		String url = "http://203.0.113.20:8191/MobileSDKService/LoginServlet";
		RequestParams params = new RequestParams();
		params.put("action", "checkMbkForLogin");
		params.put("account", account);
		// The device id is sent as udid, so the server can tie this check to the same device that
		// got the temporary token.
		params.put("udid", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("temp_token",temp_token);
		params.put("jsessionid",jsondid);
		params.put("coordinate1",cor1);
		params.put("coordinate2",cor2);
		params.put("coordinate3",cor3);
		
		// A new client is built on each call and bound to the given activity and web view; nothing
		// is shared between requests.
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		// Since this is a GET, every param goes into the query string, and the result reaches only
		// the caller's handler.
		client.get(url, params, responseHandler);
	}
	/**
	 * 密保卡sdk，密宝令登录的方式。
	 * @param activity 当前activity
	 * @param account  当前用户 account
	 * @param temp_token 临时token
	 * @param jsessionid jsessionid
	 * @param mibaoling 密保令
	 * @param responseHandler  回掉
	 */
	public static void requestGiantNetworkCheckPassPodForLogin(Activity activity,WebView webivew,
			String account,
			String temp_token,
			String jsessionid,
			String mibaoling,
			ZTAsyncHttpResponseHandler responseHandler) {
		String url = "http://203.0.113.20:8191/MobileSDKService/LoginServlet";
		RequestParams params = new RequestParams();
		params.put("action", "checkPassPodForLogin");
		params.put("account", account);
		params.put("udid", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("temp_token",temp_token);
		params.put("jsessionid",jsessionid);
		// The token code is sent under the "password" key, not under its own name.
		params.put("password",mibaoling);
		
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		client.get(url, params, responseHandler);
	}	
	
	/**
	 * 兑换转换
	 * @param openid 第三方id
	 * @param token 验证token
	 */	
	private static void convertAccount(String openid,String token,final ProgressDialog dialog) {

		// The target URL comes from user-info config, so this path works only once that key has
		// been set.
		String url = IZTLibBase.getUserInfo().get("config.convert_url");
		// A plain AsyncHttpClient with an inline handler is used, so the reply is handled here and
		// no caller handler is involved; the progress dialog passed in is the only UI this method
		// touches.
		AsyncHttpClient client=new AsyncHttpClient();		
		
		RequestParams params = new RequestParams();
		params.put("account", openid);
		params.put("session_id", token);
		// The channel is the platform code turned into a string.
		params.put("channel", String.valueOf(IZTLibBase.getInstance().getPlatform()));
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
    	//推广统计数据
        ZTPromoterUtils.getInstance();
    	// init runs before the promoter id is read, and the id is added only when it is neither
    	// null nor empty.
    	ZTPromoterUtils.init();
    	String promoterId = ZTPromoterUtils.getPromoterId();
    	if (promoterId != null && !"".equals(promoterId)) {
    		params.put("promoter_id", promoterId);
    	}       
        
		ZTGiantCommonUtils.ZTLog.d(url);
		client.get(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				// The dialog is closed first, so it closes whatever the body holds.
				if (dialog != null){
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				
				// A null or empty body sends no ZTMessage at all; only the dialog is closed.
				if (response != null){
					if (response.length() >= 0){
						if (!response.equals("")){

							try {
								JSONObject json_data = new JSONObject(response);
								// The code defaults to -1, so a reply without "code" is treated as
								// a failure.
								int code = -1;
								if (json_data.has("code")){
									code = json_data.getInt("code");
								}
								if (code == 0){
									// 登录成功后，记录生成的account和auth_code
									String account = json_data.getString("account");
									String token = json_data.getString("token");
									ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), 
											"account",account);
									ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), 
											"auth_code", json_data.getString("auth_code"));
									// uid is stored as accid before the message is built, because
									// the message reads accid back from user info.
									IZTLibBase.getUserInfo().set("accid", json_data.getString("uid"));
									
									ZTMessage message = new ZTMessage();
									message.errcode = 0;
									message.put("action", "login");
									message.put("channel", IZTLibBase.getInstance().getPlatform());
									message.put("accid", IZTLibBase.getUserInfo().get("accid"));
									// The message's account field is this fixed label, not the
									// account the server returned.
									message.put("account", "默认账号");
									message.put("token", token);
									// If encoding fails, mobile_type is left out of the message
									// and the rest is still sent.
									try {
										message.put("mobile_type",
												URLEncoder.encode(ZTDeviceInfo.getInstance().getDeviceModel(),
														"UTF-8"));
									} catch (Exception ex) {
									}
									Log.d("passport_sdk", "Login ok");
									message.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
									message.put("ip", ZTDeviceInfo.getInstance().getAppIp());
									message.put("mac", ZTDeviceInfo.getInstance().getAppMac());

									// Message type 1 with errcode 0 reports a successful login;
									// every failure path in this handler uses type 1 with errcode
									// -1.
									IZTLibBase.getInstance().sendMessage(1, message);
								}
								else{
									Log.d("passport_sdk", "Login error");
	
									ZTMessage message = new ZTMessage();
									message.errcode = -1;
									IZTLibBase.getInstance().sendMessage(1, message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ZTMessage message = new ZTMessage();
								message.errcode = -1;
								IZTLibBase.getInstance().sendMessage(1, message);
							}
						}
					}					
				}
			}
			
			// On a network or HTTP failure, the content is only logged, and the listener gets the
			// same errcode -1 message as for a bad reply.
			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("passport_sdk", String.valueOf(content));

				ZTMessage message = new ZTMessage();
				message.errcode = -1;
				IZTLibBase.getInstance().sendMessage(1, message);
			}
		});
	}


	/**
	 * APP名字密码登录游戏
	 * @param activity 当前activity
	 * @param account 用户account
	 * @param password 用户密码
	 * @param responseHandler 回调方法
	 */
	public static void requestGiantMobileLogin(Activity activity,WebView webivew,
			String account, 
			String password,
			ZTAsyncHttpResponseHandler responseHandler) {
		// This is the legacy passport domain; requestConvert posts to the same path but sends a
		// session_id instead of a password.
		String url = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/account/login";

		// md5
        String md5_passwd = ZTGiantCommonUtils.getMD5Str(password);

		RequestParams params = new RequestParams();
		params.put("account", account);
        params.put("password", md5_passwd);
		params.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        
        // ad_id is sent only when the config holds one; a null config value leaves the key out.
        String adId = IZTLibBase.getUserInfo().get("config.ad_id");
        if(adId != null){
        	params.put("ad_id", adId);
        }
        
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		client.get(url, params, responseHandler);
	}
	
	/**
	 * 新的 兑换转换
	 * @param activity
	 * @param webivew
	 * @param openid 第三方openid
	 * @param token 第三方内容提供方验证的凭据
	 * @param time 第三方签名的时间戳
	 * @param sign 第三方返回的签名 (可选)
	 * @param account 账户
	 * @param responseHandler
	 */
	public static void requestNewConvert(Activity activity,WebView webivew,
			String openid, 
			String token, 
			String time, 
			String sign,
			String account, 
			ZTAsyncHttpResponseHandler responseHandler) {
		// Delegates with type set to null, so no "type" param is sent.
		requestNewConvert(activity,webivew, openid, token, time,sign, account,null,responseHandler);
	}
	
	/**
	 * 新的 兑换转换
	 * @param activity
	 * @param webivew
	 * @param openid 第三方openid
	 * @param token 第三方内容提供方验证的凭据
	 * @param time 第三方签名的时间戳
	 * @param sign 第三方返回的签名 (可选)
	 * @param account 账户
	 * @param type 类型 (可选)
	 * @param responseHandler
	 */
	public static void requestNewConvert(Activity activity,WebView webivew,
			String openid, 
			String token, 
			String time, 
			String sign,
			String account, 
			String type,
			ZTAsyncHttpResponseHandler responseHandler) {
		// This newer service/login endpoint uses channel_id and device_udid, not the legacy
		// channel and imei keys.
		String url = IZTLibBase.getUserInfo().get("config.domain.passport") + "/service/login";
		RequestParams params = new RequestParams();
		
		params.put("adapter", IZTLibBase.getInstance().getAdapter());
		// The platform code is turned into a string by concatenation.
		params.put("channel_id", IZTLibBase.getInstance().getPlatform() + "");
		params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
		params.put("os_type", "android");
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("device_udid", ZTDeviceInfo.getInstance().getDeviceId());
		// adId is read here but added after promoter_id; the order of puts does not matter for a
		// keyed map.
		String adId = IZTLibBase.getUserInfo().get("config.ad_id");
    	//推广统计数据
		ZTPromoterUtils.getInstance();
    	ZTPromoterUtils.init();
    	String promoterId = ZTPromoterUtils.getPromoterId();
    	// TextUtils.isEmpty is the same null-or-empty test the older methods write out by hand.
    	if (!TextUtils.isEmpty(promoterId)) {
    		params.put("promoter_id", promoterId);
    	}
    	if(adId != null){
        	params.put("ad_id", adId);
        }

		// Each optional argument that is null is left out of the request entirely. For example,
		// the three-argument overload sends only openid and token from this group.
		if(openid != null)
			params.put("openid", openid);
		if(token != null)
			params.put("token", token);
		if(sign != null)
			params.put("sign", sign);
		if(time != null)
			params.put("time", time);
		if(account != null)
			params.put("account", account);
		if(type != null)
			params.put("type", type);
		
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		client.get(url, params, responseHandler);
	}

	/**
	 * 兑换转换
	 * @param activity 
	 * @param webivew
	 * @param openid 第三方id
	 * @param token 验证token
	 * @param responseHandler 回调
	 */
	public static void requestNewConvert(Activity activity,WebView webivew,
			String openid, 
			String token,  
			ZTAsyncHttpResponseHandler responseHandler) {
		// Frameworks at code 400 or above use the new endpoint with time, sign, account and type
		// all null. Below 400, for example 399, convertAccount is used instead; it ignores
		// activity, webivew and responseHandler, and its result arrives only as a ZTMessage.
		if (IZTLibBase.getInstance().getFrameworkCode() >= 400L) {
			requestNewConvert(activity,webivew, openid, token, null,null,null,null,responseHandler);
		}
		else {
			Log.d("passport_sdk", "Older proxy called");
	        // The progress dialog is taken from ZTAsyncHttpResponseHandler's static getter, so
	        // convertAccount can dismiss whichever dialog is showing.
	        convertAccount(openid,token,ZTAsyncHttpResponseHandler.getProgressDialog());
		}		
	}
	
	/**
	 * 兑换转换
	 * @param activity 
	 * @param webivew
	 * @param account 账户
	 * @param token 验证token
	 * @param channel 渠道号
	 * @param responseHandler 回调
	 */	
	public static void requestConvert(Activity activity,WebView webivew,
			String account, 
			String token, 
			String channel, 
			ZTAsyncHttpResponseHandler responseHandler) {
		// The channel comes from the caller here, not from config, and the token is sent as
		// session_id.
		String url = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/account/login";
		
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("session_id", token);
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        // promoter_id below is added only when it is non-null and non-empty, as in convertAccount.
        params.put("channel", channel);
        params.put("os_type", "android");
        //推广统计数据
        ZTPromoterUtils.getInstance();
    	ZTPromoterUtils.init();
    	String promoterId = ZTPromoterUtils.getPromoterId();
    	if (promoterId != null && !"".equals(promoterId)) {
    		params.put("promoter_id", promoterId);
    	}       
        
        ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		client.get(url,params,responseHandler);
	}
	
	/**
	 * 兑换转换
	 * @param activity 
	 * @param account 账户
	 * @param token 验证token
	 * @param channel 渠道号
	 * @param responseHandler 回调
	 */
	public static void requestConvert(Activity activity, 
			String account, 
			String token, 
			String channel, 
			ZTAsyncHttpResponseHandler responseHandler) {
		// Passes a null web view to the full overload, and that overload passes it on to
		// ZTAsyncHttpClient.
		requestConvert(activity,null, account, token, channel, responseHandler);
	}

	
	
	/**
	 * 账密登录接口（base64加密后的）拿到accesskey
	 * @param activity 当前activity
	 * @param account 当前账户 account
	 * @param password  用户密码
	 * @param responseHandler 回调方法
	 */
	@SuppressLint("TrulyRandom")
	public static void requestGiantNetworkLogin(Activity activity,WebView webivew,
			String account, 
			String password,
			ZTAsyncHttpResponseHandler responseHandler) {
		// Same fixed servlet as the card and token logins, with action "login".
		String url = "http://203.0.113.20:8191/MobileSDKService/LoginServlet";
		RequestParams params = new RequestParams();
		// Any exception in this block is only printed. The GET below still runs with whatever
		// params were added before the failure, which may be none.
		try {
			//把密码变成des加密后的再用Base64加密一下。
			String jsonData = password;
			// The password is encrypted as its UTF-8 bytes.
			byte[] data = jsonData.getBytes("UTF-8");
 
			byte[] key = "YOUR_KEY".getBytes("UTF-8");
			byte[] keyiv = "YOUR_KEY".getBytes("UTF-8");
            
			// Key and IV are built from the same bytes; for DES in CBC mode, init needs an 8-byte
			// IV.
			SecretKeySpec pKey = new SecretKeySpec(key, "DES");   
 
			IvParameterSpec ips = new IvParameterSpec(keyiv);
			// Asking for the "BC" provider by name makes getInstance throw if that provider is not
			// installed, and the catch below then takes over.
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
			cipher.init(Cipher.ENCRYPT_MODE, pKey, ips);
 
			// Despite its name, b64pwd holds raw ciphertext. PKCS7 pads to the next multiple of 8,
			// so a 6-byte password gives 8 bytes and an 8-byte password gives 16.
			byte[] b64pwd = cipher.doFinal(data);
				
        	params.put("action", "login");
			params.put("account", account);
			// Base64.DEFAULT wraps long lines and ends with a newline; for example, 16 cipher
			// bytes give 24 characters plus that newline. Plus signs become %2B so the server does
			// not read them as spaces.
			params.put("pwd", Base64.encodeToString(b64pwd,Base64.DEFAULT).replaceAll("\\+", "%2B"));
			params.put("udid", ZTDeviceInfo.getInstance().getDeviceId());
        } catch (Exception e) {
    		e.printStackTrace();
        }

		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		client.get(url, params, responseHandler);
	}	

	



	/**绑手机号登录
	 * 绑定验证码获取
	 * @param activity 当前Activity 
	 * @param mobileNum 手机号码
	 * @param responseHandler 回调
	 */
	public static void requestBindCode(Activity activity,WebView webivew,
			String mobileNum,
			ZTAsyncHttpResponseHandler responseHandler) {
		// Sends a binding code to the mobile number, which is identified only by the stored
		// auth_code.
		String url =  IZTLibBase.getUserInfo().get("config.domain.passport.legacy") +  "/api/account/bind-mobile-send";
		
		RequestParams params = new RequestParams();
		
		// The auth_code is read from shared prefs with the activity as context; convertAccount
		// stores it under this key on a successful reply.
		String auth_code = ZTSharedPrefs.getString(activity, "auth_code");
		
		params.put("auth_code", auth_code);
		params.put("mobile", mobileNum);
         
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		client.get(url, params, responseHandler);
	}
	
	/**绑手机号请求
	 * 绑定手机号
	 * @param mobileNum 手机号
	 * @param code 验证码
	 * @param responseHandler 回调
	 */
	public static void requestBindPhone(Activity activity,WebView webivew,
			String mobileNum,
			String code,
			ZTAsyncHttpResponseHandler responseHandler) {
		// Completes the binding started by requestBindCode, using the code the user received.
		String url = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/account/bind-mobile";
		
		RequestParams params = new RequestParams();
		params.put("mobile", mobileNum);
		
		String auth_code = ZTSharedPrefs.getString(activity, "auth_code");
		
		params.put("auth_code", auth_code);
		// The code from the SMS is sent as captcha, along with the same auth_code that was used to
		// request it.
		params.put("captcha", code);
		params.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		client.get(url, params, responseHandler);
	}

	/**
	 * 注册验证码
	 * @param activity 当前Activity 
	 * @param mobileNum 手机号码
	 * @param responseHandler 回调
	 */
	public static void requestrRegistSMS(Activity activity,WebView webivew,
			String mobileNum,
			ZTAsyncHttpResponseHandler responseHandler) {
		// Asks for a registration code by SMS; only the number and os_type are sent.
		String url =IZTLibBase.getUserInfo().get("config.domain.passport.legacy") +  "/api/account/register-send";
		RequestParams params = new RequestParams();
		params.put("mobile", mobileNum);
		params.put("os_type", "android");
		
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		// The log line includes the full query string, not just the URL as in most other methods.
		ZTGiantCommonUtils.ZTLog.d(url + "?" + params.toString());
		client.get(url, params, responseHandler);
	}
	
	/**
	 * 注册
	 * @param activity 当前Activity 
	 * @param account 手机号码
	 * @param captcha 验证码
	 * @param responseHandler 回调
	 */

	public static void requestRegistPhone(Activity activity,WebView webivew,
			String account,
			String captcha,
			ZTAsyncHttpResponseHandler responseHandler) {
		// Registration is by mobile number: the account argument is sent under the "mobile" key.
		String url = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/account/register";
		
		
		RequestParams params = new RequestParams();
		params.put("mobile", account);
		
		// The captcha must be the code sent by requestrRegistSMS for this same number.
		params.put("captcha", captcha);
		params.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		
		client.get(url, params, responseHandler);
	}
	
	/**通过短信找回修改密码
	 * @param activity 当前Activity 
	 * @param account 手机号码
	 * @param captcha 验证码
	 * @param newPwd 新密码
	 * @param responseHandler 回调
	 */
	public static void requestChangePwdBySMS(Activity activity,WebView webivew,
			String account,
			String captcha,
			String newPwd,
			ZTAsyncHttpResponseHandler responseHandler) {
		// Resets the password with an SMS code from requestFindPasswordSMS; no old password is
		// needed.
		String url = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/account/change-password2";
		
		// md5
        String md5_passwd = ZTGiantCommonUtils.getMD5Str(newPwd);
		RequestParams params = new RequestParams();
		params.put("mobile", account);
		params.put("password", md5_passwd);
		params.put("captcha", captcha);
		
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		
		client.get(url, params, responseHandler);
	}
	
	/**
	 * 找回密码短信
	 * @param activity 当前Activity 
	 * @param mobileNum 手机号码
	 * @param responseHandler 回调
	 */
	public static void requestFindPasswordSMS(Activity activity,WebView webivew,
			String mobileNum,
			ZTAsyncHttpResponseHandler responseHandler) {
		// Asks for the SMS code used by requestChangePwdBySMS; the log line shows the full query
		// string.
		String url = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") +  "/api/account/change-password2-send";
		RequestParams params = new RequestParams();
		params.put("mobile", mobileNum);
		params.put("os_type", "android");
		
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url + "?" + params.toString());
		client.get(url, params, responseHandler);
	}
	
	/**
	 * 修改密码
	 * @param account 账户
	 * @param oldPwd 旧密码
	 * @param newPwd 新密码
	 * @param responseHandler 回调
	 */
	public static void requestChangePassword(Activity activity,WebView webivew,
			String account,
			String oldPwd,
			String newPwd,
			ZTAsyncHttpResponseHandler responseHandler) {
		// This change needs the current password as well, unlike the SMS reset above.
		String url = IZTLibBase.getUserInfo().get("config.domain.passport.legacy") + "/api/account/change-password";
		
		// md5
        String md5_passwd = ZTGiantCommonUtils.getMD5Str(oldPwd);
        // Both passwords are hashed with the same getMD5Str, so the old one must match the digest
        // the server compares at login.
        String md5_newpwd = ZTGiantCommonUtils.getMD5Str(newPwd);  
		
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("old_password", md5_passwd);
		params.put("new_password", md5_newpwd);
		params.put("channel", IZTLibBase.getUserInfo().get("config.channel_id"));
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("os_type", "android");
        
		ZTAsyncHttpClient client = new ZTAsyncHttpClient(activity,webivew);
		ZTGiantCommonUtils.ZTLog.d(url);
		client.get(url, params, responseHandler);
	}
	
}
