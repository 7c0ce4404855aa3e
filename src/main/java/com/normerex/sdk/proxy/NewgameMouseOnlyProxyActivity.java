/*
 * Reports one constant plugin activity class name for this proxy built on BaseProxyActivity.
 */
package com.normerex.sdk.proxy;

import com.normerex.sdk.BaseProxyActivity;

/**
 * 主页 只有鼠标 面板 代理容器
 * 
 */
public class NewgameMouseOnlyProxyActivity extends BaseProxyActivity {
	@Override
	public String getPluginClassName() {
		return "com.normerex.app.NewgameMouseOnlyActivity";
	}
}
