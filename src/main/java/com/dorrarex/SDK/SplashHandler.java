package com.dorrarex.SDK;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the splash image over the given container (or the whole activity) with a skip button,
 * for the ad's duration or the given timeout in seconds.
 */
class SplashHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private Activity activity;
    private FrameLayout view;
    private SplashADEventListener listener;
    private long timeout;
    private boolean active = true;
    private boolean interactive = true;
    private SplashAd ad;
    private String requestId;
    private long showTime;
    private Runnable finish;

    void show(Activity activity, ViewGroup container, Integer timeout, SplashADEventListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.timeout = timeout == null ? 0 : timeout;
        ViewGroup parent = container != null ? container : (ViewGroup) activity.findViewById(android.R.id.content);
        view = new FrameLayout(activity);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    boolean isAttached() {
        return view != null && view.getParent() != null;
    }

    boolean isShowable() {
        return active && FileUtils.isActivityValid(activity);
    }

    void showSplash(SplashAd ad, final SplashEventCallback callback) {
        this.ad = ad;
        requestId = CommonUtils.createRequestId();
        showTime = System.currentTimeMillis();
        if (!FileUtils.exists(ad.getVideoPath())) {
            AD_PlayError error = new AD_PlayError(AdErrorType.ERROR_NO_SPLASH_CACHE, ErrorCode.SDK_ERROR_CODE_NO_PRELOAD_ITEM.getCode());
            removeView();
            callback.onError(error);
            listener.dorrarexSplashADShowFail(error);
            return;
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(BitmapFactory.decodeFile(ad.getVideoPath()));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactive && callback.onClick(params())) {
                    listener.dorrarexSplashADClick(params());
                }
            }
        });
        view.addView(image, new FrameLayout.LayoutParams(-1, -1));
        Button skip = new Button(activity);
        skip.setText("跳过");
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSkip(params());
                close(callback);
            }
        });
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        callback.onShow(params());
        listener.dorrarexSplashADDidShow(params());
        finish = new Runnable() {
            @Override
            public void run() {
                callback.onFinished(params());
                close(callback);
            }
        };
        main.postDelayed(finish, (timeout > 0 ? timeout : ad.getDuration()) * 1000L);
    }

    private Map params() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ADID", ad.getAdId());
        return params;
    }

    private void removeView() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void close(SplashEventCallback callback) {
        main.removeCallbacks(finish);
        removeView();
        Map params = params();
        callback.onClose(params);
        listener.dorrarexSplashADClose(params);
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    String getRequestId() {
        return requestId;
    }

    long getShowTime() {
        return showTime;
    }

    String getCreativeId() {
        return ad == null ? null : String.valueOf(ad.getCreativeId());
    }

    /** Milliseconds the splash has been shown. */
    long getDuration() {
        return System.currentTimeMillis() - showTime;
    }

    String getSplashAdId() {
        return ad == null ? null : ad.getAdId();
    }
}
