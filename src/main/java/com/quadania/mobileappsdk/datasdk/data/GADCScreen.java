/*
 * Collects screen data into dataMap: density, pixel size, orientation, brightness, brightness mode
 * and lock state. getScreenSize writes its two keys straight into the map instead of returning
 * them, so it must run after clear() in build().
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;

/**
 * screen 相关数据
 */
public class GADCScreen extends GADCIData {

    public GADCScreen(Context context) {
        super(context);
    }

    @Override
    public GADCHashMap build() {
        dataMap.clear();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dataMap.put("screen_density", dm.densityDpi);
        // Adds screen_x_px and screen_y_px as a side effect; nothing is returned.
        getScreenSize(dm);
        dataMap.put("screen_direct", getScreenOrientation());
        dataMap.put("screen_light", getScreenLight());
        dataMap.put("screen_light_mode", getScreenLightMode());
        dataMap.put("is_screen_on", isScreenLock());
        return dataMap;

    }

    /**
     * 获取设备分辨率
     */
    @SuppressLint("NewApi")
    public void getScreenSize(DisplayMetrics dm) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no WindowManager, the DisplayMetrics sizes are used instead.
        if (windowManager == null) {
            dataMap.put("screen_x_px", dm.widthPixels);
            dataMap.put("screen_y_px", dm.heightPixels);
            return;
        }
        Point screenSize = new Point();
        // getRealSize (API 17+) reports the full display without subtracting system decoration,
        // while getSize on older versions may exclude it, so results can differ between versions.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealSize(screenSize);
        } else {
            windowManager.getDefaultDisplay().getSize(screenSize);
        }
        dataMap.put("screen_x_px", screenSize.x);
        dataMap.put("screen_y_px", screenSize.y);
    }

    /**
     * 获取当前屏幕方向
     */
    private int getScreenOrientation() {
        // Every orientation other than portrait, including undefined, is reported as 1.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 0;   //竖屏
        } else {
            return 1;  //横屏
        }
    }

    /**
     * 获取亮度模式
     */
    private int getScreenLightMode() {
        int mode;
        try {
            // The standard values are 0 for manual and 1 for automatic brightness; -1 means the
            // setting was not found.
            mode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            return -1;
        }
        return mode;
    }


    /**
     * 获取当前亮度
     */
    private int getScreenLight() {
        int value;
        try {
            // The brightness setting is usually in 0–255; -1 means it was not found.
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
        return value;
    }

    /**
     * 是否锁屏
     */
    private int isScreenLock() {
        // Returns 1 when the keyguard is not restricting input, which is what is_screen_on
        // receives, and 0 when it is, or when no KeyguardManager is available.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        int flag = 0;
        if (keyguardManager != null) {
            flag = !keyguardManager.inKeyguardRestrictedInputMode() ? 1 : 0;
        }
        return flag;
    }

}
