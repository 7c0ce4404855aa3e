package com.normerex.sdk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Callback set for a plugin helper: creation, key and motion dispatch, focus changes, pause and
 * resume.
 */
public interface IPluginHelper {
    void onCreate(Bundle savedInstanceState);
    boolean dispatchKeyEvent(KeyEvent event);
    boolean dispatchGenericMotionEvent(MotionEvent ev);
    void onWindowFocusChanged(boolean hasFocus);
    void onPause();
    void onResume();

}
