package com.quadania.bob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void oneShotNotificationIsScheduledFiredAndForgotten() {
        long before = System.currentTimeMillis();
        AlarmReceiver.Register(3, "n", "T", "C", 60, false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(before + 60000, alarm.getTriggerAtMs(), 2000);
        SharedPreferences prefs = app.getSharedPreferences("Notification", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt("3", 0));

        Intent fired = new Intent(app, AlarmReceiver.class)
                .putExtra("id", 3).putExtra("title", "T").putExtra("content", "C").putExtra("repeat", false);
        new AlarmReceiver().onReceive(app, fired);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("T", shadowOf(nm).getNotification(3).extras.getString("android.title"));
        assertEquals(-1, prefs.getInt("3", 0));
    }

    @Test
    public void savedNotificationsComeBackAfterBootAndUnregisterCancels() {
        AlarmReceiver.Register(2, "daily", "T", "C", -3600, true);
        android.app.Activity game = UnityPlayer.currentActivity;
        // a reboot drops the alarms
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(android.app.PendingIntent.getBroadcast(
                app, 2, new Intent(app, AlarmReceiver.class), android.app.PendingIntent.FLAG_NO_CREATE));
        assertNull(alarms.getNextScheduledAlarm());

        UnityPlayer.currentActivity = null; // after a reboot the game isn't running
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        UnityPlayer.currentActivity = game;
        AlarmReceiver.Unregister(2);
        assertNull(alarms.getNextScheduledAlarm());
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(alarms.getNextScheduledAlarm());
    }
}
