/*
 * Shows a full-screen splash for a fixed delay and then closes itself. The screen orientation
 * follows the landscape flag from `IZTLibBase`. The content is the app's own "quadania_splash"
 * layout when one exists; otherwise it is a single `ImageView` whose drawable is chosen by
 * orientation. A `Handler` created in `onCreate` ends the activity once the delay has passed.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

public class QuadaNiaSplash extends Activity {

	/**
	 * Delay in milliseconds before the splash finishes (3000 ms is three seconds).
	 */
	private final int SPLASH_DISPLAY_LENGTH = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before `setContentView` adds content, so this call has
		// to stay ahead of both content branches below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (IZTLibBase.getInstance().isLandscape()) {
			// `SCREEN_ORIENTATION_SENSOR_LANDSCAPE` exists only from API 9, so older devices get
			// the fixed landscape constant instead.
			if (Build.VERSION.SDK_INT < 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else {
				// 强制横屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		ImageView img_WelcomeLogo = null;
		// A custom "quadania_splash" layout takes priority; 0 means the app ships no such layout.
		int layoutId = ResourceUtil.getLayoutId(this, "quadania_splash");

		// No custom layout, so a fill-parent `ImageView` is built in code instead.
		if (layoutId == 0) {
			img_WelcomeLogo = new ImageView(this);

			if (IZTLibBase.getInstance().isLandscape()) {
				img_WelcomeLogo.setBackgroundResource(ResourceUtil
						.getDrawableId(QuadaNiaSplash.this, "ztgamesplashscreen"));
			}
			else {
				// Portrait prefers the "_p" variant; an id of 0 means the app lacks it, and the
				// landscape image is used instead.
				int resVId=ResourceUtil
						.getDrawableId(QuadaNiaSplash.this, "ztgamesplashscreen_p");
				if(resVId == 0) {
					img_WelcomeLogo.setBackgroundResource(ResourceUtil
							.getDrawableId(QuadaNiaSplash.this, "ztgamesplashscreen"));
				} else {
					img_WelcomeLogo.setBackgroundResource(ResourceUtil
							.getDrawableId(QuadaNiaSplash.this, "ztgamesplashscreen_p"));
				}

			}

			ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			img_WelcomeLogo.setLayoutParams(mParams);
			setContentView(img_WelcomeLogo);
		}
		else {
			// Looks up the same resource again, so it resolves to the same non-zero id held in
			// `layoutId`.
			setContentView(ResourceUtil.getLayoutId(this, "quadania_splash"));
		}

		// The `Handler` is bound to the main thread's looper because `onCreate` runs there, so the
		// runnable also runs on the UI thread after `SPLASH_DISPLAY_LENGTH` ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 延迟后关闭闪屏页
				Intent localIntent1 = new Intent();

				localIntent1.setClass(QuadaNiaSplash.this, IZTLibBase.getInstance()
						.getContext().getClass());
				finish();
			}
		}, SPLASH_DISPLAY_LENGTH);

	}
}
