/*
 * Supplies a fixed plugin activity class name for this fragment-activity proxy container to
 * report.
 */
package com.normerex.sdk.proxy;

import com.normerex.sdk.BaseProxyFragmentActivity;

public class MotionAttributeDialogProxyActivity extends BaseProxyFragmentActivity {
	@Override
	public String getPluginClassName() {
		return "com.normerex.padtool.app.MotionAttributeDialogActivity";
	}
}
