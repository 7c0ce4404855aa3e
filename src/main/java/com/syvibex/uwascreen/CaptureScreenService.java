/*
 * Runs as a foreground service that turns the screen-capture consent in its start intent into a
 * MediaProjection and passes it to the ScreenCaptureFrag singleton. The consent arrives as the
 * "code" and "data" extras. On each start command the foreground notification is posted first, and
 * only then is the projection requested, since newer Android versions grant a media projection
 * only to a service already in the foreground. Binding is not supported.
 */
package com.syvibex.uwascreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.quadania.bob.UnityPlayerActivity;

import java.util.Objects;

public class CaptureScreenService extends Service {
    /**
     * Log tag. Every log call in this class is skipped while debugEnabled is false.
     */
    public final String TAG = "uwa_Screencap";

    private int resultCode;
    private Intent projectionData;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;

    private static boolean debugEnabled = false;


    /**
     * Puts the service in the foreground with a notification that opens the player activity when
     * tapped. On API 26 and up it first registers the low-importance channel the notification
     * points to.
     */
    private void startForegroundNotification()
    {
        if (debugEnabled) Log.i(TAG, "createNotificationChannel");
        Notification.Builder builder = new Notification.Builder(this.getApplicationContext()); //获取一个Notification构造器
        Intent nfIntent = new Intent(this, UnityPlayerActivity.class); //点击后跳转的界面，可以设置跳转的Activity

        builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                .setContentTitle("SMI InstantView") // 设置下拉列表里的标题
                .setContentText("is running......") // 设置上下文内容
                .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

        /*以下是对Android 8.0的适配*/
        //普通notification适配
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // This channel id must match the channel created below, or the notification has no
            // channel on API 26+.
            builder.setChannelId("notification_id");
        }
        //前台服务notification适配
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);
            // Runs on every start; registering a channel id that already exists does not create a
            // second channel.
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build(); // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND; //设置为默认的声音
        // startForeground needs a nonzero notification id; reusing the same id replaces the
        // notification on later starts.
        startForeground(110, notification);
        if (debugEnabled) Log.i(TAG, "createNotificationChannel done");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification posted in startForegroundNotification.
        stopForeground(true);// 停止前台服务--参数：表示是否移除之前的通知
        if (debugEnabled) Log.e("TAG", "onDestroy");
        super.onDestroy();
    }

    /**
     * Not sticky: the projection consent in the intent can't outlive the process, so the system
     * never restarts the service with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (debugEnabled) Log.i(TAG, "onStartCommand");
        startForegroundNotification();

        // Falls back to -1 when the "code" extra is missing.
        this.resultCode = intent.getIntExtra("code", -1);
        this.projectionData = intent.getParcelableExtra("data");

        projectionManager = (MediaProjectionManager) this.getSystemService(MEDIA_PROJECTION_SERVICE);
        // A missing "data" extra throws here, so the start fails instead of passing null to
        // getMediaProjection.
        mediaProjection = projectionManager.getMediaProjection(resultCode, Objects.requireNonNull(projectionData));

        // Only builds the capture display if the singleton's projectionManager was set, meaning
        // its onActivityCreated has run.
        ScreenCaptureFrag.getInstance().start(mediaProjection);
        return START_NOT_STICKY;
    }
}
