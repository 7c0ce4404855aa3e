package com.normerex.embedinject;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.normerex.sdk.IPluginHelper;

/**
 * Stand-in for the pad-tool plug-in APK's helper (outside code, loaded by name by
 * PluginHelperProxy): it adds nothing to its host activity and handles no input.
 */
public class PluginHelper implements IPluginHelper {
    private final Activity hostActivity;

    public PluginHelper(Activity hostActivity, Activity pluginActivity, boolean isPluginMode) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
