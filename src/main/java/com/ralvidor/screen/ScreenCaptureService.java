package com.ralvidor.screen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

/**
 * Foreground service in which the screen-capture consent is turned into a recording (required
 * from Android Q on); started by ScreenCaptureAssistantActivity.
 */
public class ScreenCaptureService extends Service {
    private static final String CHANNEL_ID = "screen_capture";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification);
        }
        ScreenRecordWrapper.getInstance().onProjectionResult(intent.getIntExtra("requestCode", 0),
                intent.getIntExtra("resultCode", 0), (Intent) intent.getParcelableExtra("data"));
        return START_NOT_STICKY;
    }
}
