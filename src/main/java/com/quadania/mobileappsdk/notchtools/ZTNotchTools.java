package com.quadania.mobileappsdk.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.quadania.mobileappsdk.notchtools.core.NotchProperty;
import com.quadania.mobileappsdk.notchtools.core.OnNotchCallBack;

/**
 * Puts activities in full screen and measures the screen's notch (display cutout, Android 9+).
 */
public class ZTNotchTools {
    private static final ZTNotchTools INSTANCE = new ZTNotchTools();

    public static ZTNotchTools getFullScreenTools() {
        return INSTANCE;
    }

    /** Full screen; the content stays out of the notch area. */
    public void fullScreenDontUseStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Full screen with the content drawn into the notch area; the notch height goes to callBack. */
    public void fullScreenUseStatus(Activity activity, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT < 28) {
            callBack.onNotchPropertyCallback(new NotchProperty(0));
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        final View decor = window.getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    height = Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                            Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
                }
                callBack.onNotchPropertyCallback(new NotchProperty(height));
            }
        });
    }
}
