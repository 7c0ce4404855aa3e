package com.dorrarex.SDK;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays a video ad full screen, then its end card. It reports play, mute, progress, finish,
 * click and close to the SDK; the close button shows after close_show_time seconds.
 */
public class FullScreenADActivity extends Activity {
    private static final float[] QUARTILES = {0.25f, 0.5f, 0.75f};
    private final Handler handler = new Handler();
    private final Dorrarex dorrarex = Dorrarex.sharedInstance();
    protected FrameLayout root;
    protected VideoView video;
    private Button close;
    private int quartile;
    private boolean closed;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            int duration = video.getDuration();
            if (duration > 0) {
                float done = video.getCurrentPosition() / (float) duration;
                while (quartile < QUARTILES.length && done >= QUARTILES[quartile]) {
                    dorrarex.trackProgressUrls(QUARTILES[quartile++]);
                }
            }
            handler.postDelayed(this, 250);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String orientation = intent.getStringExtra("oriention");
        if ("landscape".equals(orientation) || (!"portrait".equals(orientation) && !intent.getBooleanExtra("isPortrait", false))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        root = new FrameLayout(this);
        video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        close = new Button(this);
        close.setText("关闭");
        close.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (intent.getBooleanExtra("ifMute", false)) {
                    mp.setVolume(0, 0);
                    dorrarex.reportEventValue(AdEventType.AD_EVENT_TYPE_Mute, seconds());
                }
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoFinished();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onVideoFinished();
                return true;
            }
        });
        if (intent.getBooleanExtra("videoClickSwitch", false)) {
            video.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        onAction();
                    }
                    return true;
                }
            });
        }
        video.setVideoPath(intent.getStringExtra("path"));
        video.start();
        dorrarex.reportEventValue(AdEventType.AD_EVENT_TYPE_Play, 0);
        dorrarex.sendTrackingUrls();
        handler.post(progress);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(View.VISIBLE);
            }
        }, intent.getIntExtra("close_show_time", 5) * 1000L);
    }

    private float seconds() {
        return video.getCurrentPosition() / 1000f;
    }

    private void onVideoFinished() {
        handler.removeCallbacks(progress);
        dorrarex.reportEventValue(AdEventType.AD_EVENT_TYPE_Finished, seconds());
        dorrarex.trackProgressUrls(1.0f);
        File endCard = new File(String.valueOf(getIntent().getStringExtra("endcard")));
        if (!endCard.isFile()) {
            closeAd();
            return;
        }
        video.setVisibility(View.GONE);
        WebView web = new WebView(this);
        web.getSettings().setJavaScriptEnabled(true);
        if (getIntent().getBooleanExtra("isSupportIECShare", false)) {
            web.addJavascriptInterface(this, "dorrarex");
        }
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onAction();
                return true;
            }
        });
        root.addView(web, 0, new FrameLayout.LayoutParams(-1, -1));
        web.loadUrl(Uri.fromFile(endCard).toString());
        close.setVisibility(View.VISIBLE);
    }

    /** The end card's share button. */
    @JavascriptInterface
    public void share(String url, String title, String desc, String thumbImage) {
        Map<String, String> message = new HashMap<String, String>();
        message.put("url", url);
        message.put("title", title);
        message.put("desc", desc);
        message.put("thumbImage", thumbImage);
        dorrarex.sendShareMessage(message);
    }

    /** A click on the ad: type 1 downloads the app, any other opens the action URL. */
    protected void onAction() {
        dorrarex.reportEventValue(AdEventType.AD_EVENT_TYPE_Action, seconds());
        String url = dorrarex.getFormattedActionUrl();
        if (url == null) {
            return;
        }
        if (dorrarex.getCurrentActionType() == 1) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(DownLoadCompleteReceiver.APK);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "ad_" + System.currentTimeMillis() + ".apk");
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        } else {
            CommonUtils.openUrl(this, url);
        }
    }

    private void closeAd() {
        if (!closed) {
            closed = true;
            dorrarex.reportEventValue(AdEventType.AD_EVENT_TYPE_Close, seconds());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (close.getVisibility() == View.VISIBLE) {
            closeAd();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
