/*
 * WeChat platform with both flows: login sets action 4 and callback type 1 before calling
 * loginInner, and share sets 5 and 0 before shareInner, with share type 0.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

public class MPlatformWX extends BaseWXPlatform {
	/**
	 * WXCBBroadcastReceiver, WXQrcodeActivity and WXQrcodeUtils all pass this same string to
	 * MPlatformReflect.getMPlatform, so renaming it would cut off QR-login results.
	 */
	public static String NAME = "MPlatformWX";


	@Override
	public void doLogin(Activity context, MShareSDKCallback callback) {
		setMarsCallback(callback);
		actionType = 4;
		mCallbackType = 1;
		this.loginInner(context);
	}

	@Override
	public void doShare(Activity context, GAShareParams params, int localcallbackId, MShareSDKCallback callback) {
		setMarsCallback(callback);
		actionType = 5;
		mCallbackType = 0;
		this.shareInner(context, params, localcallbackId);
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}


	@Override
	public int getPlatformId() {
		return 0;
	}

	@Override
	int getShareType() {
		return 0;
	}

	@Override
	public MPlatform getPlatformType() {
		return this;
	}

}
