/*
 * Implements the version-4 login and order-creation flows. Each public entry point builds a
 * RequestParams from shared user info, device info and caller input, then hands it to a private
 * overload. That overload sends the request through ZTHttpService with Host and X-CLIENT-INFO
 * headers and reads the JSON reply in an asynchronous callback. A successful login writes accid,
 * token, entity and related fields into IZTLibBase user info, and payment later reads entity back
 * to add account_type. Both flows share one LoadingDialog: showLoading creates or reuses it on the
 * UI thread, and dismiss drops it so the next show builds a new one.
 */
package com.quadania.mobileappsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTPromoterUtils;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.sdk.view.LoadingDialog;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results reach callers in two ways: the ZTConvertSimple or ZTPayIntf callbacks, and numbered
 * messages passed to IZTLibBase.sendMessage (1 for login, 3 and 19 for orders).
 */
public class QuadaNia4 implements QuadaNiaListener {

	/**
	 * Created lazily inside showLoading's UI-thread runnable and set back to null by hideLoading.
	 * While it is null, dismiss does nothing.
	 */
	private LoadingDialog mProgress;

	@Override
	public int getCurrentVersion() {
		return 4;
	}

	@Override
	public String getPayUrl() {
		return ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL+"/service/create";
	}

	@Override
	public String getConvertUrl() {
		return ZTConsts.Config.CONFIG_V4_LOGIN_URL +"/service/v2/login";
	}

	@Override
	public void convertAccount(final Activity mActivity, final IZTLibBase ztBase, HashMap<String, Object> other,HashMap<String,Boolean> controlSuccessMap, final ZTConvertSimple listener) {
		ZTGiantCommonUtils.ZTLog.d("convertAccount", "开始登陆。。。");
		RequestParams params = new RequestParams();

		if (!TextUtils.isEmpty(IZTLibBase.getInstance().getAdapter())) {
			params.put("adapter", IZTLibBase.getInstance().getAdapter());
		}

		params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
		params.put("game_id",IZTLibBase.getUserInfo().get("game_id"));
		// Sent as one comma-separated value naming both verification types.
		params.put("verify_type", "offline_sign,http_token");

		params.put("os_type", "android");
		params.put("device_type", ZTDeviceInfo.getInstance().getDeviceModel());// 机型
		
		params.put("device_udid", ZTDeviceUtil.getDeviceUdid(mActivity));// 设备唯一id
		params.put("os_version", ZTDeviceUtil.getOsVersion());// 系统版本号
		params.put("sdk_version", IZTLibBase.getInstance().getFrameworkVersion());
		String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");


		// Any Throwable from the promoter lookup is swallowed, so a failure only leaves
		// promoter_id out of the request.
		try{
			ZTPromoterUtils.init();
			String promoter_id = ZTPromoterUtils.getPromoterId();
			if(!TextUtils.isEmpty(promoter_id)){
				params.put("promoter_id", promoter_id);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}

		if (ad_id != null) {
			params.put("ad_id", ad_id);
		}
		
		// Extra caller entries are turned into strings by concatenation, so an Integer 5 is sent
		// as "5". Null values and values whose string form is empty are skipped.
		if(other != null && other.size() > 0){
			for (String key : other.keySet()) {
				if (other.get(key) != null && !TextUtils.isEmpty(other.get(key) + "")) {
					params.put(key, other.get(key) + "");
				}
			}

		}
		
		ZTGiantCommonUtils.ZTLog.d("convertAccount", "请求参数："+params.toString());
		
		// Only a missing "isVisiableProgress" key shows the dialog; the key being present with
		// value false still suppresses it.
		if(controlSuccessMap != null){
			if(!controlSuccessMap.containsKey("isVisiableProgress")){
				try{
					ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress 是否在主线程： " + (Thread.currentThread() == Looper.getMainLooper().getThread() ));
					showLoading(mActivity);
					ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress success ");
				}catch(Exception e){
					ZTGiantCommonUtils.ZTLog.d("convertAccount ", " mProgress exception");
				}
			}
		}

		convertAccount(mActivity, ztBase, other, controlSuccessMap,listener, params);
	}

	/**
	 * Sends the prepared params and maps the reply onto the listener, user info and ztBase
	 * messages. Every branch calls dismiss first, so the loading dialog closes whatever the
	 * outcome.
	 */
	private void convertAccount(final Activity mActivity, final IZTLibBase  ztBase,HashMap<String, Object> other,HashMap<String,Boolean> controlSuccessMap, final ZTConvertSimple listener,	RequestParams params) {
		String url = getConvertUrl();
		ZTGiantCommonUtils.ZTLog.d("convertAccount", "url: " + url);

		Map<String,Object> head = new HashMap<>();
		head.put("Host", ZTConsts.Config.CONFIG_V4_LOGIN_HOST);
		// If client info cannot be built, the request is still sent, just without the
		// X-CLIENT-INFO header.
		try {
			head.put("X-CLIENT-INFO",ZTDeviceUtil.getClientInfo());
		}catch (Throwable e){
			Log.e("giant","convertAccount："+e.getMessage());
		}

		ZTHttpService.get().url(url)
				.addParams(params)
				.addHeader(head)
				.enqueue(new ZTDefaultAsynCallback(){

					@Override
					public void onSuccess(ZTHttpBaseBean response) {
						super.onSuccess(response);
						String result = response.rawResponse;
						int errorCode = response.errorCode;
						// HTTP 412 shows a support dialog instead of reporting to the listener.
						// The text comes from the response's "detail" field when present,
						// otherwise from the "evvenia_base_check_support_tips" string resource.
						if (errorCode == 412){
							dismiss(mActivity);
							try{
								String supportStr = ResourceUtil.getStringForResName(mActivity,"evvenia_base_check_support_tips");
								if(!TextUtils.isEmpty(result)){
									JSONObject json = new JSONObject(result);
									if(json.has("detail")){
										supportStr =  json.getString("detail");
									}

								}
								String msg = ZTException.ServerFail(supportStr, errorCode);
								showSupportDialog(mActivity,msg);
							}catch (JSONException e) {
								e.printStackTrace();
								showSupportDialog(mActivity,ZTException.ServerFail(ResourceUtil.getStringForResName(mActivity,"evvenia_base_check_support_tips"),errorCode));
							}
						}else {
							dismiss(mActivity);
							try {
								ZTGiantCommonUtils.ZTLog.i("convertAccount", "网络返回数据：" + result);
								JSONObject json = new JSONObject(result);
								// A reply without "code" keeps -1, so it takes the failure branch
								// below and reports -1 to the listener.
								int code = -1;
								if (json.has("code")) {
									code = json.getInt("code");
								}
								if (code == 0) {

                                    // When the anti-addiction check returns false, the flow stops
                                    // here. No listener call is made, no message is sent and
                                    // nothing is written to user info.
                                    if (!GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(json)) {
                                        return;
                                    }

									ZTSDK sdk = ParseJson.parseJson4(json);

									IZTLibBase.getUserInfo().set("accid", sdk.openid);
									IZTLibBase.getUserInfo().set("token", sdk.token);
									// The account is saved to shared prefs and user info only when
									// the caller did not pass the "account" control key.
									if (controlSuccessMap == null || !controlSuccessMap.containsKey("account")) {
										ZTGiantCommonUtils.ZTLog.d("convertAccount", "convertAccount accout put value...");
										ZTSharedPrefs.putPair(mActivity, "account", sdk.account);
										IZTLibBase.getUserInfo().set("account", sdk.account);
									}

									ZTMessage msg = new ZTMessage();
									msg.errcode = 0;

									msg.put("action", "login");
									msg.put("channel", IZTLibBase.getInstance().getPlatform());
									msg.put("accid", sdk.openid);
									// The message carries this fixed literal as the account, not
									// sdk.account. The real account goes out only as viewName in
									// the gaplaySign case below.
									msg.put("account", "默认账号");
									msg.put("token", sdk.token);
                                    if (json.has("entity")) {
                                        JSONObject entity = json.getJSONObject("entity");
                                        IZTLibBase.getUserInfo().set("entity", entity.toString());
                                        msg.put("entity", entity);
                                    }
                                    if (json.has("sign")) {
                                        String sign = json.getString("sign");
                                        IZTLibBase.getUserInfo().set("sign", sign);
                                        msg.put("sign", sign);
                                    }
                                    if(json.has("extra_data")){
                                        msg.put("extra_data",json.getJSONObject("extra_data"));
                                        IZTLibBase.getUserInfo().set("extra_data", json.getJSONObject("extra_data").toString());
                                    }

                                    // gaplaySign is copied only when the stored switch is exactly
                                    // "1" and the response contains the field. In that case
                                    // viewName is set to sdk.account as well.
                                    String gaplaySignSwitch = IZTLibBase.getUserInfo().get("gaplaySignSwitch");
                                    if (!TextUtils.isEmpty(gaplaySignSwitch)) {
                                        if (gaplaySignSwitch.equals("1")) {
                                            if (json.has("gaplaySign")) {
                                                String gaplaySign = json.optString("gaplaySign");
                                                IZTLibBase.getUserInfo().set("gaplaySign", gaplaySign);
                                                msg.put("gaplaySign", gaplaySign);
                                                msg.put("viewName", sdk.account);
                                            }
                                        }
                                    }
                                    // A failure reading the device model only leaves mobile_type
                                    // out of the message.
                                    try {
                                        msg.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                                    } catch (Exception e) {}
                                    msg.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
									msg.put("ip", ZTDeviceInfo.getInstance().getAppIp());
									msg.put("mac", ZTDeviceInfo.getInstance().getAppMac());
									// Without "send_message", the listener is called first and
									// then message 1 is sent. With it, the message is attached to
									// sdk.message and never sent here, so the listener receives it
									// to forward.
									if (controlSuccessMap == null || !controlSuccessMap.containsKey("send_message")) {
										if(listener != null)
											listener.onSuccess(sdk, ztBase);
										ztBase.sendMessage(1, msg);
									} else {
										sdk.message = msg;
										if (listener != null)
											listener.onSuccess(sdk, ztBase);
									}

									// Runs on both branches above, after the listener has been
									// notified.
									ZTBaseUtils.bindAccount(sdk.openid);
                                    ZTGiantCommonUtils.ZTLog.d("convertAccount", "登陆成功，发送ZTGAME_LOGIN成功信息 ");
								} else {
									// A non-zero login code is reported through the int overload
									// of onSuccess, not onFailure. For example, a reply without
									// "code" arrives as onSuccess(-1, ztBase).
									if (listener != null)
										listener.onSuccess(code, ztBase);
									ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败，发送ZTGAME_LOGIN失败信息： " + json.toString());
								}
							} catch (JSONException e) {
								// Also reached when a success reply lacks a field read with
								// getString or getJSONObject, such as "sign" being present but not
								// a string.
								e.printStackTrace();
								ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆异常： " + e.getMessage());
								if (listener != null)
									listener.onFailure(e, e.getMessage(), ztBase);
							}
						}
					}
					@Override
					public void onServerFailure(int code, String msg) {
						super.onServerFailure(code, msg);
						dismiss(mActivity);
						if (listener != null)
							listener.onFailure(new Throwable(msg), msg, ztBase);
						ZTGiantCommonUtils.ZTLog.e("convertAccount", "登陆失败");
					}

					@Override
					public void onNetFailure(Throwable error) {
						super.onNetFailure(error);
						dismiss(mActivity);
						if (listener != null)
							listener.onFailure(error, "net error quadania4", ztBase);
					}
				});
	}

	@Override
	public void payQuadaNia(final Activity mActivity, final ZTPayInfo info, final IZTLibBase ztBase, final ZTPayIntf payIntf) {
		
		RequestParams params = new RequestParams();
		params.put("adapter", info.getAdapter());
		params.put("channel_id", info.getChannelId());
		params.put("openid", info.getOpenid());
		params.put("os_type", "android");
		params.put("server_name", info.getServerName());
		params.put("character", info.getCharName());
		params.put("char_id", info.getCharId());
		// An empty or null order type is sent as "0".
		params.put("order_type", TextUtils.isEmpty(info.getOrderType()) ? "0" : info.getOrderType());
		if(info.getToken() != null) {
			params.put("vendor_access_token", info.getToken());//传toke给第三方
		}

		// vendor_params is added only when config.payment.method is "0". page_type starts at "2"
		// and is replaced by mpayrecomm's page_type. Because optString returns "" for a missing
		// key, valid mpayrecomm JSON without page_type sends an empty page_type.
		if("0".equals(IZTLibBase.getUserInfo().get("config.payment.method"))){
			String page_type = "2";
			try{
				if(!TextUtils.isEmpty(info.getMpayrecomm())){
					JSONObject mpayrecommjson = new JSONObject(info.getMpayrecomm());
					page_type = mpayrecommjson.optString("page_type");
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
			try{
				JSONObject vendor_paramsjson = new JSONObject();
				vendor_paramsjson.put("page_type", page_type);
				params.put("vendor_params",vendor_paramsjson.toString());
			}catch (Throwable e){
				e.printStackTrace();
			}
		}

		params.put("game_id", info.getGameId());
		params.put("zone_id", info.getZoneId());
		params.put("uid", info.getOpenid());
		params.put("account", info.getAccount());// 角色账号
		// The amount is divided by 100 as a float, so 600 is sent as "6.0". The signature below
		// must build the same string so both match.
		params.put("amount", String.valueOf(info.getAmount() / 100.0f));// 单位：元
		params.put("product_name", info.getProductName());//商品名称
		params.put("product_id", info.getProductId());//商品Id
		params.put("extra", info.getExtra());//透传参数
		// A currency longer than three characters only triggers a toast; the value is still sent
		// unchanged.
		if (!TextUtils.isEmpty(info.getCurrency())&&info.getCurrency().length()>3){
			ToastUtils.showToast(mActivity,"currency length cannot be greater than 3",0);
		}
		params.put("currency", info.getCurrency());

		// entity is the JSON that login stored. If no login has stored it, or it does not parse,
		// the exception is swallowed and account_type is omitted.
		String mEnityStr = IZTLibBase.getUserInfo().get("entity");
		try{
			JSONObject mEntity = new JSONObject(mEnityStr);
			if(mEntity.has("account_type")){
				params.put("account_type",String.valueOf(mEntity.optInt("account_type")));
			}
		}catch (Throwable e){}


		params.put("ip", ZTDeviceInfo.getInstance().getAppIp());
		params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
		params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
		ZTPromoterUtils promoterUtils = ZTPromoterUtils.getInstance();
		promoterUtils.init();
		String promoter_id = promoterUtils.getPromoterId();
		if(promoter_id != null && !"".equals(promoter_id)){
			params.put("promoter_id",promoter_id);
		}
		String ad_id = IZTLibBase.getUserInfo().get("config.ad_id");
		if (ad_id != null) {
			params.put("ad_id", ad_id);
		}

		// The signature is MD5 of the key plus the device udid, then MD5 of that digest followed
		// by game id, adapter, channel id, openid, zone id, product id, amount and gtime, in that
		// order. Changing the order or the format of any part changes gsign. If anything throws,
		// device_type, device_udid, gtime and gsign are all left out.
		try {
			String gsecret_key = "YOUR_ORDER_SIGN_KEY";
			String gudid = ZTDeviceUtil.getDeviceUdid(mActivity);
			// gtime is in seconds (milliseconds divided by 1000). The same value goes into both
			// the signature and the gtime parameter.
			Long gtime = System.currentTimeMillis() / 1000;

			String gsign_str = Md5Util.strMD5(gsecret_key+gudid);

			String gameid = StringUtils.getUnNullString(info.getGameId());
			String adapter = StringUtils.getUnNullString(info.getAdapter());
			String channelid = StringUtils.getUnNullString(info.getChannelId());
			String openid = StringUtils.getUnNullString(info.getOpenid());
			String zoneid = StringUtils.getUnNullString(info.getZoneId());
			String productid = StringUtils.getUnNullString(info.getProductId());
			String amount = String.valueOf(info.getAmount() / 100.0f);
			String gtime_str = String.valueOf(gtime);
			String gsign = Md5Util.strMD5(gsign_str + gameid + adapter + channelid
					+ openid + zoneid + productid + amount + gtime_str);

			params.put("device_type",ZTDeviceInfo.getInstance().getDeviceModel());
			params.put("device_udid",gudid);
			params.put("gtime",""+gtime);
			params.put("gsign",gsign);
		}catch(Exception e){
			Log.e("giant","下单验签："+e.getMessage());
		}

		ZTGiantCommonUtils.ZTLog.out("preOrderMethod ", "preOrderMethod ");

		// Looks up a public PreOrder(RequestParams) method on the runtime class of the IZTLibBase
		// instance. If it exists, it is invoked with the same params object before the order is
		// sent. A missing method is only logged.
		Method preOrderMethod = null;
		try {
			preOrderMethod = IZTLibBase.getInstance().getClass().getMethod("PreOrder", RequestParams.class);
		} catch (NoSuchMethodException e) {
			ZTGiantCommonUtils.ZTLog.out("preOrderMethod ", "NoSuchMethodException  =" + e.getMessage());
		}
		if (preOrderMethod != null) {
			try {
				preOrderMethod.invoke(IZTLibBase.getInstance(), params);
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}


			// payStart is called whether or not the PreOrder lookup or call succeeded.
			payIntf.payStart();

		payQuadaNia(mActivity,ztBase,payIntf,params);
	}

	/**
	 * Sends the order and translates the reply into ztBase messages. Failures go through the local
	 * failure helper, which sends message 3 with errcode 5.
	 */
	private void payQuadaNia(final Activity mActivity,final IZTLibBase ztBase,final ZTPayIntf payIntf,RequestParams params) {
		showLoading(mActivity);//支付圈圈
    
		ZTGiantCommonUtils.ZTLog.out("payQuadaNia(ZTPayInfo payInfo)", "支付参数: " + getPayUrl() + "?" + params.toString());

		Map<String,Object> head = new HashMap<>();
		head.put("Host", ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST);
		try {
			head.put("X-CLIENT-INFO",ZTDeviceUtil.getClientInfo());
		}catch (Throwable e){
			Log.e("giant","下单验签："+e.getMessage());
		}
		ZTHttpService.get()
				.url(getPayUrl())
				.addParams(params)
				.addHeader(head)
				.enqueue(new ZTDefaultAsynCallback(){

					@Override
					public void onSuccess(ZTHttpBaseBean response) {
						super.onSuccess(response);
						String result = response.rawResponse;
						ZTGiantCommonUtils.ZTLog.i("payQuadaNia(ZTPayInfo payInfo)", "网络返回数据: " + result);
						dismiss(mActivity);
						// The paying state is cleared for every reply that reaches onSuccess,
						// before its body is parsed.
						IZTLibBase.getInstance().clearPaying();
						try {
							JSONObject jsonObj = new JSONObject(result);
							// HTTP 412 is passed to the anti-addiction handler and then reported
							// as a failure, using the body's "detail" text if present.
							if(412 == response.errorCode){
								GAAntiAddictionApi.getInstance().payAntiAddictionResponse(jsonObj);//转防沉迷
								failure(jsonObj);
							}else if (420 == response.errorCode){
								// getString throws when "order_id" is absent, which lands in the
								// JSONException handler. The length check below only catches an
								// empty id.
								String orderId = jsonObj.getString("order_id");
								if (orderId == null || orderId.length() == 0) {
									Log.e("giant","创建订单失败");
									ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"),"10004","创建订单失败");
									failure(jsonObj);
								} else {
									IZTLibBase.getPayInfo().setOrderId(orderId);
									ZTMessage msg = new ZTMessage();
									msg.errcode = 20;
									ztBase.sendMessage(3, msg);
								}
							}else {
								int code = -1;
								if (jsonObj.has("code")) {
									code = jsonObj.getInt("code");
								}
								if (code == 0) {

									// The "extra" object is stored on the pay info only when the
									// reply includes it.
									if(jsonObj.has("extra"))
										IZTLibBase.getPayInfo().setJsonExtra(jsonObj.getJSONObject("extra"));

									final String orderId = jsonObj.getString("order_id");
									if (orderId == null || orderId.length() == 0) {
										Log.e("giant","创建订单失败");
										ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"),"10004","创建订单失败");
										failure(jsonObj);
									} else {
										IZTLibBase.getPayInfo().setOrderId(orderId);
										// The success message and payEnd(0) are posted to the base
										// handler, so they run on that handler's thread rather
										// than the network callback thread.
										ztBase.getBaseHandler().post(new Runnable() {
											@Override
											public void run() {
												ZTMessage msg = new ZTMessage();
												msg.errcode = 0;
												msg.put("order_id", orderId);
												msg.put("product_id", TextUtils.isEmpty(IZTLibBase.getPayInfo().getProductId()) ? "" : IZTLibBase.getPayInfo().getProductId());
												msg.put("order_type", TextUtils.isEmpty(IZTLibBase.getPayInfo().getOrderType()) ? "" : IZTLibBase.getPayInfo().getOrderType());
												msg.put("character", TextUtils.isEmpty(IZTLibBase.getPayInfo().getCharName()) ? "" : IZTLibBase.getPayInfo().getCharName());
												ztBase.sendMessage(19, msg);
												payIntf.payEnd(0);
											}});
									}
								} else if (301 == code) {
									String orderId = jsonObj.getString("order_id");
									if (orderId == null || orderId.length() == 0) {
										Log.e("giant","创建订单失败");
										ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"),"10004","创建订单失败");
										failure(jsonObj);
									} else {
										IZTLibBase.getPayInfo().setOrderId(orderId);
										ZTMessage msg = new ZTMessage();
										msg.errcode = 0;
										ztBase.sendMessage(3, msg);
									}
								} else {
									// Any other code, including the -1 default for a missing
									// "code", becomes a failure with the default error text.
									failure(null);
								}
							}
						} catch (JSONException e) {
							// Unparseable JSON, or a missing order_id, is recorded as client error
							// "10003" and reported with the default text.
							e.printStackTrace();
							Log.e("giant","Json解析失败");
							ZTBuriedPoint.clientErrorBuriedPoint(IZTLibBase.getUserInfo().get("game_id"),"10003","Json解析失败");
							failure(null);
						}
					}
					@Override
					public void onServerFailure(int code, String msg) {
						super.onServerFailure(code, msg);
						dismiss(mActivity);
						failure(null);
					}

					@Override
					public void onNetFailure(Throwable error) {
						super.onNetFailure(error);
						dismiss(mActivity);
						failure(null);
						ZTGiantCommonUtils.ZTLog.e("payQuadaNia onNetErrorResponse", "支付失败");
					}

					// Uses the reply's "detail" as the error text when it is present and
					// non-empty, otherwise the default order-failure text. The order type is added
					// as "" when unset. payEnd is not called here.
					private void  failure(JSONObject obj) {

						String extraErr = "";
						try{
							if(obj != null){
								if(obj.has("detail")){
									extraErr = obj.optString("detail");
								}
							}

						}catch(Throwable e){

						}

						ztBase.clearPaying();
						ZTMessage msg1 = new ZTMessage();
						msg1.errcode = 5;
						msg1.put("error", (TextUtils.isEmpty(extraErr) ? "创建订单失败": extraErr));
						msg1.put("order_type", TextUtils.isEmpty(IZTLibBase.getPayInfo().getOrderType()) ? "" : IZTLibBase.getPayInfo().getOrderType());
						ztBase.sendMessage(3, msg1);
					}
				});
	}

	/**
	 * Does nothing when no dialog exists or the activity is null or finishing. Any exception from
	 * hiding is swallowed.
	 */
	private void dismiss(Activity mActivity) {
		if (mProgress != null && mActivity != null &&!mActivity.isFinishing()) {
			try {
				hideLoading();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Shows the message in a ConfirmDialog whose click callback is empty, so the click has no side
	 * effect here.
	 */
	private void showSupportDialog(Context context, String msg){
		ConfirmDialog dialog = new ConfirmDialog(context,msg);
		dialog.setDialogCallback(new ConfirmDialog.ConfirmDialogCallback() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	/**
	 * Runs on the UI thread and reuses an existing dialog, showing it only if it is not already
	 * visible. Both scheduling errors and errors inside the runnable are swallowed, so a failed
	 * show never interrupts the request.
	 */
	private void showLoading(final Activity activity){
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (mProgress == null) {
							mProgress = new LoadingDialog(activity);
						}
						if (!mProgress.isShowing()){
							mProgress.show();
						}

					} catch(Throwable e){
					}
				}
			});

		} catch(Throwable e){
		}

	}

	/**
	 * Clears mProgress even when the dialog was not showing, so the next showLoading always
	 * constructs a fresh LoadingDialog.
	 */
	private void hideLoading(){
		try {
			if (mProgress != null) {
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
				mProgress = null;
			}
		} catch(Throwable e) {
		}

	}
}
