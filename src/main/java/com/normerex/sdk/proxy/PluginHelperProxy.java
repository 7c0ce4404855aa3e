/*
 * Loads a helper class by name through PluginManager's class loader, builds it by reflection and
 * forwards the proxy activity's lifecycle and input callbacks to it. If loading or construction
 * fails, the helper stays null: the void methods then do nothing, and the dispatch methods return
 * false.
 */
package com.normerex.sdk.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.normerex.sdk.IPluginHelper;
import com.normerex.sdk.PluginManager;

/**
 * 代理容器 插件帮助类
 */
public class PluginHelperProxy {

	/**
	 * Set only by the constructor, and null whenever reflective creation failed.
	 */
	private IPluginHelper mPluginHelper;

	public PluginHelperProxy(Activity proxyActivity) {
		if (mPluginHelper == null) {
			try {
				String pluginHelperClassName = "com.normerex.embedinject.PluginHelper";
				Class<?> pluginHelperClass = PluginManager.getInstance(
						proxyActivity).loadClass(pluginHelperClassName);
				// The constructor matched has the signature (Activity, Activity, boolean), and it
				// gets the proxy activity, null and true.
				mPluginHelper = (IPluginHelper) pluginHelperClass
						.getConstructor(
								new Class[] { Activity.class, Activity.class,
										boolean.class }).newInstance(
								new Object[] { proxyActivity, null, true });
			} catch (Exception e) {
				// Any failure here, such as a missing class, no matching constructor or a failed
				// cast, leaves mPluginHelper null.
				e.printStackTrace();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		if (mPluginHelper != null) {
			mPluginHelper.onCreate(savedInstanceState);
		}
	}

	public void onResume() {
		if (mPluginHelper != null) {
			mPluginHelper.onResume();
		}
	}

	public void onPause() {
		if (mPluginHelper != null) {
			mPluginHelper.onPause();
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (mPluginHelper != null) {
			mPluginHelper.onWindowFocusChanged(hasFocus);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mPluginHelper == null) {
			// With no helper, the event is reported as not handled.
			return false;
		}
		return mPluginHelper.dispatchKeyEvent(event);
	}

	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		if (mPluginHelper == null) {
			return false;
		}
		return mPluginHelper.dispatchGenericMotionEvent(event);
	}

}
