/*
 * Reports a fixed plugin activity class name for this proxy container, which is built on the
 * native-activity base.
 */
package com.normerex.sdk.proxy;

import com.normerex.sdk.BaseProxyNativeActivity;

/**
 * 游戏浮层 原生开发 代理容器
 * 
 */
public class NewgameFloatProxyNativeActivity extends BaseProxyNativeActivity {
	@Override
	public String getPluginClassName() {
		return "com.normerex.app.NewgameFloatNativeActivity";
	}

}
