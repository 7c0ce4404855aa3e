/*
 * WeChat Moments share target: share sets action 6 with callback type 0, the same callback type as
 * MPlatformWX's share, and uses share type 1, while login only stores the callback.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

public class MPlatformWXMoments extends BaseWXPlatform {
	public static String NAME = "MPlatformWXMoments";


	@Override
	public void doLogin(Activity context, MShareSDKCallback callback) {
		// loginInner is never called, so the stored callback gets no login result from this class.
		setMarsCallback(callback);
	}

	@Override
	public void doShare(Activity context, GAShareParams params, int localcallbackId, MShareSDKCallback callback) {
		setMarsCallback(callback);
		actionType = 6;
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
		return 1;
	}

	@Override
	public MPlatform getPlatformType() {
		return this;
	}

}
