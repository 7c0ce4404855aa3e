package com.dorrarex.SDK;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The video ad in a window of the screen: scaled, kept to its aspect ratio and placed by the
 * given margins (in parts of the screen).
 */
public class ResizedVideoADActivity extends FullScreenADActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float scale = getIntent().getFloatExtra("videoScale", 1f);
        float aspect = getIntent().getFloatExtra("aspect_ratio", 16f / 9f);
        int width = (int) (metrics.widthPixels * scale);
        int height = aspect > 0 && !Float.isInfinite(aspect) ? (int) (width / aspect) : -1;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.START);
        params.leftMargin = (int) (metrics.widthPixels * getIntent().getFloatExtra("leftMarginPercent", 0f));
        params.topMargin = (int) (metrics.heightPixels * getIntent().getFloatExtra("topMarginPercent", 0f));
        video.setLayoutParams(params);
    }
}
