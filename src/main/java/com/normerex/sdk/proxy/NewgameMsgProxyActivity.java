/*
 * Returns a fixed plugin activity class name for this BaseProxyActivity container.
 */
package com.normerex.sdk.proxy;

import com.normerex.sdk.BaseProxyActivity;

/**
 * 消息列表页 代理容器
 * 
 */

public class NewgameMsgProxyActivity extends BaseProxyActivity {
	@Override
	public String getPluginClassName() {
		return "com.normerex.app.NewgameMsgActivity";
	}

}
