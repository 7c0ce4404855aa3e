/*
 * Schedules, shows and restores local notifications through AlarmManager. Register builds a
 * BleachNotification and arms an alarm whose broadcast comes back to onReceive with the fields as
 * extras. It also records those fields in the "Notification" shared preferences under keys derived
 * from the id. After BOOT_COMPLETED, onReceive re-arms every saved, enabled entry; otherwise it
 * posts a notification that opens the app, and a one-shot alarm marks its saved entry disabled.
 * Unregister cancels the alarm, the shown notification and the saved entry for one id.
 */
package com.quadania.bob;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * One day in milliseconds (86,400,000), used both as the repeat interval and as the step for
	 * rolling a past trigger time forward.
	 */
	static final int RepeatInterval = 24 * 60 * 60 * 1000;

	/**
	 * Bound on the ids scanned after boot: only ids 0 through 9 are looked up, so entries saved
	 * under other ids are not re-armed.
	 */
	static final int NotificationCount = 10;

	@Override
	public void onReceive(Context context, Intent in) {
		try {
			String action = in.getAction();
			Log.d("Unity", "Bleach: onReceive......................" + action);
			// The system drops alarms on reboot, so saved entries are armed again; save is false
			// because they are already stored.
			if (action != null && action.equals("android.intent.action.BOOT_COMPLETED")) {
				ArrayList<BleachNotification> list = LoadAllNotification(context);
				for (BleachNotification n : list) {
					Register(context, n, false);
				}
			}
			else {
				boolean repeat = in.getBooleanExtra("repeat", true);
				// A one-shot alarm fires once, so its saved marker becomes -1 and the next boot
				// does not re-arm it.
				if (!repeat) {
					int id = in.getIntExtra("id", -1);
					if (id != -1) {
						DisableNotification(context, id);
					}
				}

				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				ApplicationInfo appInfo = null;
				try {
					appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				}
				catch (PackageManager.NameNotFoundException ex) {
					Log.d("Unity", "Bleach: onReceive failed, reason: get applicationInfo failed.");
				}
				Intent backToGameIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				backToGameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, backToGameIntent, 0);
				Notification notification = new Notification.Builder(context)
          .setContentTitle(in.getStringExtra("title"))
          .setContentText(in.getStringExtra("content"))
          .setWhen(System.currentTimeMillis())
          .setSmallIcon(appInfo.icon)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), appInfo.icon))
	        .setContentIntent(pendingIntent)
          .build();
				// The notification id equals the alarm id, so a later firing for the same id
				// replaces the notification shown before.
				manager.notify(in.getIntExtra("id", 0), notification);
				Log.d("Unity", "Bleach: notify succeed!");
			}
		}
		catch (Exception e) {
			Log.e("Unity", "Bleach: onReceive failed.", e);

		}
	}

	/**
	 * The trigger is now plus delaySecond seconds, e.g. 3600 gives one hour ahead;
	 * UnityPlayer.currentActivity is the context and the entry is saved.
	 */
	public static void Register(int id, String name, String title, String content, int delaySecond, boolean repeat) {
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTimeInMillis(System.currentTimeMillis());
		currentTime.add(Calendar.SECOND, delaySecond);
		long triggerTime = currentTime.getTimeInMillis();
		BleachNotification n = new BleachNotification(id, name, title, content, triggerTime, repeat);
		Register(UnityPlayer.currentActivity, n, true);
	}

	private static void Register(Context activity, BleachNotification n, boolean save) {

		Intent intent = new Intent(activity, AlarmReceiver.class);
		intent.putExtra("name", n.Name);
		intent.putExtra("title", n.Title);
		intent.putExtra("content", n.Content);
		intent.putExtra("id", n.Id);
		intent.putExtra("repeat", n.Repeat);
		// The request code is the id and FLAG_CANCEL_CURRENT drops any earlier pending intent for
		// it, so registering an id again replaces its alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, n.Id, intent, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		if (n.Repeat) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, n.TriggerMillis, RepeatInterval, pendingIntent);
		}
		else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, n.TriggerMillis, pendingIntent);
		}
		if (save) {
			SaveNotification(n);
		}
		Log.d("Unity", "Bleach: Start Alarm..." + ",id: " + n.Id + "  name: " + n.Name + "  title: " + n.Title + "  content: " + n.Content
		        + "  triggerMillis: " + n.TriggerMillis + "  currentTime:" + System.currentTimeMillis() + "  repeat: " + n.Repeat);
	}

	/**
	 * The intent needs no extras to match, because PendingIntent equality ignores extras and
	 * compares the target component and the request code id.
	 */
	public static void Unregister(int id) {
		Activity activity = UnityPlayer.currentActivity;
		Intent intent = new Intent(activity, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent);
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
		DisableNotification(activity, id);
		Log.d("Unity", "Bleach: Cancel, id: " + id);
	}

	private static void DisableNotification(Context context, int id) {
		// Only the id's marker is set to -1; the stored fields stay, and LoadAllNotification skips
		// the entry.
		SharedPreferences prefs = context.getSharedPreferences("Notification", Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(String.valueOf(id), -1);
		editor.commit();
	}

	private static void SaveNotification(BleachNotification n) {
		Activity activity = UnityPlayer.currentActivity;
		SharedPreferences prefs = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
		SharedPreferences.Editor editor = prefs.edit();
		// The id alone is the marker key (1 means enabled), and the id plus a field name, e.g.
		// "3title", holds each value.
		String key = String.valueOf(n.Id);
		editor.putInt(key, 1);
		editor.putString(key + "name", n.Name);
		editor.putString(key + "title", n.Title);
		editor.putString(key + "content", n.Content);
		editor.putLong(key + "triggerTime", n.TriggerMillis);
		editor.putBoolean(key + "repeat", n.Repeat);
		editor.commit();
	}

	private static ArrayList<BleachNotification> LoadAllNotification(Context activity) {
		try {
			ArrayList<BleachNotification> list = new ArrayList<>();
			SharedPreferences prefs = activity.getSharedPreferences("Notification", Context.MODE_APPEND);
			for (int i = 0; i < NotificationCount; ++i) {
				String key = String.valueOf(i);
				if (prefs.getInt(key, -1) != -1) {
					list.add(
					        new BleachNotification(i, prefs.getString(key + "name", ""), prefs.getString(key + "title", ""),
					                prefs.getString(key + "content", ""), prefs.getLong(key + "triggerTime", 0), prefs.getBoolean(key + "repeat", false)));
				}
			}
			return list;
		}
		catch (Exception e) {
			return null;
		}
	}

	static class BleachNotification {
		public int Id;
		public String Name;
		public String Title;
		public String Content;
		public long TriggerMillis;
		public boolean Repeat;

		public BleachNotification(int id, String name, String title, String content, long triggerMillis, boolean repeat) {
			Id = id;
			Name = name;
			Title = title;
			Content = content;
			TriggerMillis = repeat ? GetNextRepeatTime(triggerMillis) : triggerMillis;
			Repeat = repeat;
		}

		/**
		 * Adds whole days until the time is no longer before now; e.g. 25 hours ago takes two
		 * steps and lands 23 hours ahead, while a future time is returned unchanged.
		 */
		private long GetNextRepeatTime(long originTime) {
			long longTime = System.currentTimeMillis();
			while (originTime < longTime) {
				originTime += RepeatInterval;
			}
			return originTime;
		}
	}
}
