/*
 * Turns a JSON share request into GAShareParams and hands it to IZTLibBase's share call. On the
 * way, it translates the type string and the caller's platform number into the SDK's values. One
 * lazily created instance keeps the last activity passed in.
 */
package com.quadania.bob;

import android.app.Activity;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareManager {
	private static ShareManager instance = null;

	public static ShareManager getInstance() {
		if (instance == null) {
			instance = new ShareManager();
		}
		return instance;
	}

	private ShareManager() {
	}

	Boolean isInitSDK = false;
	private Activity activity;

	public void Share(Activity activity, int platname, String msg) {
		this.activity = activity;
		InitSDK();

		try {
			// The keys type, title, description, image and url are required: getString throws
			// JSONException for any missing one, which is caught and printed, so nothing is
			// shared. Video is optional.
			JSONObject jsonObject = new JSONObject(msg);
			int type = GetShareType(jsonObject.getString("type"));
			GAShareParams shareParams = new GAShareParams();
			shareParams.setTitle(jsonObject.getString("title"));
			shareParams.setText(jsonObject.getString("description"));
			// For image shares the image value is a local file path wrapped in a File; other types
			// pass it on as a string.
			if (type == GAShareType.GAShareTypeImage) {
				File file = new File(jsonObject.getString("image"));
				shareParams.setObjMedia(file);
			}
			else {
				shareParams.setObjMedia(jsonObject.getString("image"));
			}
			shareParams.setTargetUrl(jsonObject.getString("url"));
			if (jsonObject.has("video")) {
				shareParams.setVideoUrl(jsonObject.getString("video"));
			}

			IZTLibBase.getInstance().share(activity, GetSharePlatName(platname), shareParams, type);
			Log.d("Share1", "IZTLibBase.getInstance().share platname ：" + platname + " type :" +
					jsonObject.getString("type") + " title:" + jsonObject.getString("title") + " description: " +
					jsonObject.getString("description") + " image: " + jsonObject.getString("image")
					+ " url: " + jsonObject.getString("url"));
			Log.d("Share2", "IZTLibBase.getInstance().share GetSharePlatName ：" + GetSharePlatName(platname) + " GetShareType :" + type);

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only "0", "1", "2" and "4" are recognised; any other value, including "3", is treated as an
	 * image share.
	 */
	private int GetShareType(String type) {
		if (type.equals("0")) {
			return GAShareType.GAShareTypeText;
		}
		else if (type.equals("1")) {
			return GAShareType.GAShareTypeImage;
		}
		else if (type.equals("2")) {
			return GAShareType.GAShareTypeWebPage;
		}
		else if (type.equals("4")) {
			return GAShareType.GAShareTypeVideo;
		}
		else {
			return GAShareType.GAShareTypeImage;
		}
	}

	private void InitSDK() {
		if (isInitSDK.booleanValue())
			return;
	}

	/**
	 * Every branch only logs the error code; no result goes back to Unity from here.
	 */
	public void OnShareCallBack(int errcode, JSONObject extrajson) {
		if (errcode == 0) {
			Log.d("OnShareCallBack", "errcode:" + errcode);
		}
		else if (errcode == -4) {
			Log.d("OnShareCallBack", "errcode:" + errcode);
		}
		else {
			Log.d("OnShareCallBack", "errcode:" + errcode);
		}

	}

	// 将调用方的平台编号映射为分享SDK的平台编号
	private int GetSharePlatName(int platname) {
		// Platform numbers other than 22, 23, 24, 6 and 1 fall back to 1, the same result as 22.
		if (platname == 22) {
			return 1;
		}
		else if (platname == 23) {
			return 2;
		}
		else if (platname == 24) {
			return 3;
		}
		else if (platname == 6) {
			return 4;
		}
		else if (platname == 1) {
			return 5;
		}
		return 1;
	}

}
