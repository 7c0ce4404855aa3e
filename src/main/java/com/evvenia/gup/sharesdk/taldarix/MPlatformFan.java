/*
 * Connects the share plugin's MPlatform contract to TaldarixApi, supporting image and web-page
 * shares. doShare stores the caller's callback, sets actionType to 24 and mCallbackType to 0, and
 * registers the activity with the SDK. If the app is installed, shareInner routes by share type to
 * shareImage or shareWebPage; otherwise a toast is shown and -4 is reported. Each share method
 * copies desc, inviteCode and guildId from the extra map into a media object, picks an image from
 * a URL or a local file, and sends it, with the SDK callback reporting 0 or -4 through
 * marsShareSendMessage. The login, logout and remaining share methods do nothing beyond logging at
 * most.
 */
package com.evvenia.gup.sharesdk.taldarix;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.taldarix.sdk.callback.CallBack;
import com.taldarix.sdk.model.media.ImageObject;
import com.taldarix.sdk.model.media.LinkObject;
import com.taldarix.sdk.model.send.SendShare;
import com.taldarix.sdk.openapi.TaldarixApi;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;

public class MPlatformFan extends MPlatform implements BaseShareHandler {
	private static final String CLASSTAG = MPlatformFan.class
			.getSimpleName();
	private static final String TAG = CLASSTAG;
	
	/**
	 * Returned by getPlatformName; it holds the class's simple name, MPlatformFan.
	 */
	public static String NAME = CLASSTAG;

	@Override
	public int getPlatformId() {
		return 21;
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}

	@Override
	public String getVersion() {
		// Any Throwable from the SDK call, errors as well as exceptions, is printed and the fixed
		// version string is returned instead.
		try {
			return TaldarixApi.get().getSDKVersion();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return "1.0.0";
	}

	@Override
	public MPlatform getPlatformType() {
		// The class is both the handler and the platform, so it returns itself.
		return this;
	}

	@Override
	public void handleResult(int requestCode, int resultCode, Intent data) {
		GiantSDKLog.getInstance().i(TAG, "MPlatformFan:handleResult()");
	}

	@Override
	public void shareInner(Activity activity, GAShareParams shareParams,
			int shareType) {
		GiantSDKLog.getInstance().i(TAG, "MPlatformFan:shareInner()");
		// Also set in doShare, so a direct call here starts from the same value.
		mCallbackType = 0;
		if(shareType == GAShareType.GAShareTypeImage){//图片
			shareImage(activity, shareParams);
		} else if (shareType == GAShareType.GAShareTypeWebPage) {//网页
			shareWebPage(activity, shareParams);
		}else{
			// Unsupported types report -4 with the current actionType, and no request is sent.
			marsShareSendMessage(-4, actionType, "渠道不支持此类型分享");
			GiantSDKLog.getInstance().i(TAG, "MPlatformFan:shareInner -- no support share this type");
		}
		
	}

	@Override
	public void shareText(Activity activity, GAShareParams shareParams) {

	}

	@Override
	public void shareImage(Activity activity, GAShareParams shareParams) {

		ImageObject imageObj = new ImageObject();
		try {
			// A null map leaves all three fields as empty strings, and so does a missing key or a
			// null value. A present value becomes text through toString, so an Integer 42 under
			// guildId becomes "42".
			HashMap<String, Object> map=shareParams.getExtraMap();
			String title = "";
			String inviteCode = "";
			String guildId = "";
			if ( map != null) {
				title = shareParams.getExtraMap().get("desc") == null ? "" : shareParams.getExtraMap().get("desc").toString();
				inviteCode = shareParams.getExtraMap().get("inviteCode") == null ? "" : shareParams.getExtraMap().get("inviteCode").toString();
				guildId = shareParams.getExtraMap().get("guildId") == null ? "" : shareParams.getExtraMap().get("guildId").toString();
			
			}

			imageObj.setDesc(title);
			imageObj.setInviteCode(inviteCode);
			imageObj.setGuildId(guildId);

			// 3: 网络图片, 2: 本地图片文件
			if( shareParams.getObjMediaType() == 3 ){
				imageObj.setImage(shareParams.getNetImgUrl());
			}else if( shareParams.getObjMediaType() == 2){

				// A null file reports -4 and returns before any request. An existing path is used
				// as the image, but a non-null file that does not exist leaves the image unset and
				// the request still goes out. Media types other than 2 or 3 set no image.
				if(shareParams.getFile() != null){
					if (shareParams.getFile().exists()) {
						imageObj.setImage(shareParams.getFile().getAbsolutePath());
						GiantSDKLog.getInstance().i(TAG, "MPlatformFan:shareImageText -- path = " + shareParams.getFile().getAbsolutePath());
					}
				}else{
					marsShareSendMessage(-4, MPlatform.actionType, "图片解析不成功，请检查图片路径");
					return;
				}

			}
		}catch (Throwable throwable){
			// A failure while filling the object is only printed, and the request below is still
			// sent with whatever fields were set before it.
			throwable.printStackTrace();
		}

		// Sent asynchronously. Success reports 0, and failure logs the SDK's code and forwards its
		// message with -4. Both use the fixed action value 24, the same value doShare stores in
		// actionType.
		TaldarixApi.get().sendReq(new SendShare.Req(imageObj), new CallBack<String>() {
			@Override
			public void onSuccess(String t, String orderId) {
				marsShareSendMessage(0, 24, "fanbook分享成功");
			}

			@Override
			public void onFail(int errorCode, String msg, Object o) {
				GiantSDKLog.getInstance().i(TAG, "MPlatformFan:onFail -- code = " + errorCode + "--msg =" + msg);
				marsShareSendMessage(-4, 24, msg);
			}
		});
	}

	@Override
	public void shareWebPage(Activity activity, GAShareParams shareParams) {
		// Follows the same steps as shareImage, but builds a link object whose link is the target
		// URL.
		LinkObject linkObj = new LinkObject();

		try {
			String title = "";
			String inviteCode = "";
			String guildId = "";
			HashMap<String, Object> map=shareParams.getExtraMap();
			if ( map != null) {
				title = shareParams.getExtraMap().get("desc") == null ? "" : shareParams.getExtraMap().get("desc").toString();
				inviteCode = shareParams.getExtraMap().get("inviteCode") == null ? "" : shareParams.getExtraMap().get("inviteCode").toString();
				guildId = shareParams.getExtraMap().get("guildId") == null ? "" : shareParams.getExtraMap().get("guildId").toString();
			}

			linkObj.setDesc(title);
			linkObj.setInviteCode(inviteCode);
			linkObj.setGuildId(guildId);
			linkObj.setLink(shareParams.getTargetUrl());

			// 3: 网络图片, 2: 本地图片文件
			if( shareParams.getObjMediaType() == 3 ){
				linkObj.setImage(shareParams.getNetImgUrl());
			}else if( shareParams.getObjMediaType() == 2){

				// The image is set only when the file exists; otherwise the link is still shared
				// without an image.
				if (shareParams.getFile().exists()) {
					linkObj.setImage(shareParams.getFile().getAbsolutePath());
					GiantSDKLog.getInstance().i(TAG, "MPlatformFan:shareImageText -- path = " + shareParams.getFile().getAbsolutePath());
				}

			}
		}catch (Throwable throwable){
			throwable.printStackTrace();
		}

		TaldarixApi.get().sendReq(new SendShare.Req(linkObj), new CallBack<String>() {
			@Override
			public void onSuccess(String t, String orderId) {
				marsShareSendMessage(0, 24, "fanbook分享成功");
			}

			@Override
			public void onFail(int errorCode, String msg, Object o) {
				GiantSDKLog.getInstance().i(TAG, "MPlatformFan:onFail -- code = " + errorCode + "--msg =" + msg);
				marsShareSendMessage(-4, 24, msg);
			}
		});
	}

	@Override
	public void shareAudio(Activity activity, GAShareParams shareParams) {

	}

	@Override
	public void shareVideo(Activity activity, GAShareParams shareParams) {

	}

	@Override
	public void shareApp(Activity activity, GAShareParams shareParams) {

	}

	@Override
	public void userInner(Object userParam) {

	}

	@Override
	public void doLogin(Activity activity, MShareSDKCallback shareSDKCallback) {
		GiantSDKLog.getInstance().i(TAG, "MPlatformFan:doLogin()");
	}

	@Override
	public void logout() {

	}

	@Override
	public void loginInner(Activity activity) {
		GiantSDKLog.getInstance().i(TAG, "MPlatformFan:loginInner()");
	}

	@Override
	public void doShare(Activity activity, GAShareParams shareParams,
			int shareType, MShareSDKCallback shareSDKCallback) {
		GiantSDKLog.getInstance().i(TAG, "MPlatformFan:doShare()");
		// The callback is stored first, so results from every later step, including the
		// not-installed path, reach the caller.
		setMarsCallback(shareSDKCallback);
		actionType = 24;
		mCallbackType = 0;

		try {

			// Registration runs on every share, before the install check and before shareInner
			// sends anything.
			TaldarixApi.get().registerApp(activity);
			if (TaldarixApi.get().isTaldarixAppInstalled()) {
				shareInner(activity, shareParams, shareType);
			} else {
				// The toast text is looked up by resource name for the SDK's language, and then -4
				// is reported.
				Toast.makeText(activity,
						ResourceUtil.getStringIdForSDKLanguage(activity,
								"evvenia_shareplugin_string_share_notinstall_taldarix"),
								Toast.LENGTH_SHORT).show();
				marsShareSendMessage(-4, actionType, "未安装应用，无法分享");
			}

		} catch (Throwable e) {
			// The catch sends no result message of its own, so an exception before a send leaves
			// the callback without a result.
			e.printStackTrace();
			GiantSDKLog.getInstance().i(TAG, "MPlatformFan:doShare exception " + e.getMessage());
		}
		

	}

}
