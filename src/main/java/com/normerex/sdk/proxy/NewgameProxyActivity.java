/*
 * Supplies one constant plugin activity class name to this BaseProxyActivity-based container.
 */
package com.normerex.sdk.proxy;

import com.normerex.sdk.BaseProxyActivity;

/**
 * 主页 代理容器 
 * 
 */

public class NewgameProxyActivity extends BaseProxyActivity {
	@Override
	public String getPluginClassName() {

		return "com.normerex.app.NewgameActivity";
	}

}
