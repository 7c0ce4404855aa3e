/*
 * Defines a WeChat share target: share sets the shared action and callback fields to its own
 * values and uses share type 2, while login only stores the callback.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * Share-only WeChat platform: login just records the callback and starts no flow.
 */
public class MPlatformFavorite extends BaseWXPlatform {
	public static String NAME = MPlatformFavorite.class.getSimpleName();


	@Override
	public void doLogin(Activity context, MShareSDKCallback callback) {
		setMarsCallback(callback);
	}

	@Override
	public void doShare(Activity context, GAShareParams params, int localcallbackId, MShareSDKCallback callback) {
		setMarsCallback(callback);
		// These fields are set before shareInner runs, and the pair differs per subclass: 7/3
		// here, 5/0 in MPlatformWX, 6/0 in MPlatformWXMoments.
		actionType = 7;
		mCallbackType = 3;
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
		return 2;
	}

	@Override
	public MPlatform getPlatformType() {
		return this;
	}

}
