/*
 * On a close-system-dialogs broadcast whose reason is "homekey", sends the Home action to
 * GamePadService; the "recentapps" reason is only logged. On the stop broadcast, stops this app's
 * GamePadService when the broadcast came from a different package.
 */
package com.obvotor.pad.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvotor.pad.util.LogUtil;

public class HomeKeyReceiver extends BroadcastReceiver {
	private final String extraReasonKey = "reason";
	private final String homeKeyReasonValue = "homekey";
	private final String recentAppsReasonValue = "recentapps";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Intent straem = new Intent(context, GamePadService.class);
		
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(extraReasonKey);
			if (reason != null) {
				if (reason.equals(homeKeyReasonValue)) {
					LogUtil.print("PadHomeKeyReceiver", "按下HOME键");
					
					straem.setAction("com.obvotor.pad.server.PadService.Home");
					context.startService(straem);
				} else if (reason.equals(recentAppsReasonValue)) {
					LogUtil.print("PadHomeKeyReceiver", "按下RECENT_APPS键");
				}
			}
		} else if (action.equals("com.obvotor.pad.server.PadService.Stop")) {
			String packageA = intent.getStringExtra("PACKAGE_NAME");
			String packageB = context.getApplicationContext().getPackageName();
			// A broadcast without the PACKAGE_NAME extra gives null, which never equals packageB,
			// so the service is stopped in that case too.
			if (!packageB.equals(packageA)) {
				context.stopService(straem);
			}
		}
	}
}
