/*
 * Returns a constant plugin activity class name for this proxy built on the native-activity base.
 */
package com.normerex.sdk.proxy;

import com.normerex.sdk.BaseProxyNativeActivity;

/**
 * 原生开发 代理容器
 * 
 */
public class NewgameProxyNativeActivity extends BaseProxyNativeActivity {
	@Override
	public String getPluginClassName() {
		return "com.normerex.app.NewgameNativeActivity";
	}
}
