/*
 * Lazily creates one shared instance whose CallBack forwards a method name and string payload to
 * the NativeMessager object through UnityPlayer.UnitySendMessage.
 */
package com.quadania.bob;

import com.unity3d.player.UnityPlayer;

public class CallUnityHelper {
	private String mGameObjectName = "NativeMessager";
	private static CallUnityHelper helper = null;

	public static CallUnityHelper getInstance() {
		if(helper == null){
			helper = new CallUnityHelper();
		}
		return helper;
	}

	public void CallBack(String method,String data) {
		UnityPlayer.UnitySendMessage(mGameObjectName,method, data);
	}
}
