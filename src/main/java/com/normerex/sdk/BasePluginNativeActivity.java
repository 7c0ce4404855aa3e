/*
 * Plugin base for NativeActivity subclasses, with standalone and hosted modes chosen by whether
 * attach has supplied a host. In standalone mode every override defers to NativeActivity. In
 * hosted mode the lifecycle supers are skipped, and window, intent, finish and receivers go to the
 * host. Assets and resources come from PluginManager for that host, and input handlers return
 * false so the host handles events itself. Inflating a layout by id follows its own path,
 * described in setContentView.
 */
package com.normerex.sdk;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

public class BasePluginNativeActivity extends NativeActivity implements IPluginActivity {
    /**
     * Host activity; null until attach, and isPluginMode reads it.
     */
    private Activity mHostActivity;

    @Override
    public void attach(Activity activity) {
        this.mHostActivity = activity;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (!isPluginMode()) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Skipping super means NativeActivity's own onCreate work does not run for a hosted
        // instance; the host runs its own onCreate after forwarding.
        if (!isPluginMode()) {
            super.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        if (!isPluginMode()) {
            super.onStart();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!isPluginMode()) {
            super.setContentView(layoutResID);
        } else {
            // Unlike the other plugin bases, this one reads the layout XML straight from the
            // plugin's resources. It then inflates it with the plugin's inflater, so the id must
            // exist in the plugin's resource table.
            Resources resources = PluginManager.getInstance(mHostActivity).getResources();
            XmlResourceParser parser = resources.getLayout(layoutResID);
            View view;
            try {
                // In plugin mode getLayoutInflater builds its inflater on an SdkContext over the
                // host.
                view = getLayoutInflater().inflate(parser, null);
            } finally {
                // Closing in finally releases the parser even when inflate throws.
                parser.close();
            }
            // The inflated root has no parent, so its layout_ attributes are not applied before it
            // replaces the host's content.
            mHostActivity.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view) {
        if (!isPluginMode()) {
            super.setContentView(view);
        } else {
            mHostActivity.setContentView(view);
        }
    }

    @Override
    public void onResume() {
        if (!isPluginMode()) {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        if (!isPluginMode()) {
            super.onPause();
        }
    }

    @Override
    public void onStop() {
        if (!isPluginMode()) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (!isPluginMode()) {
            super.onDestroy();
        }
    }

    @Override
    public void finish() {
        if (!isPluginMode()) {
            super.finish();
        } else {
            mHostActivity.finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // false means not consumed, which lets a forwarding host fall back to its own dispatch.
        return !isPluginMode() ? super.dispatchKeyEvent(event) : false;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        return !isPluginMode() ? super.dispatchGenericMotionEvent(ev) : false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return !isPluginMode() ? super.onKeyDown(keyCode, event) : false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return !isPluginMode() ? super.onKeyUp(keyCode, event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isPluginMode() ? super.onTouchEvent(event) : false;
    }

    @Override
    public Window getWindow() {
        return !isPluginMode() ? super.getWindow() : mHostActivity.getWindow();
    }

    @Override
    public Intent getIntent() {
        return !isPluginMode() ? super.getIntent() : mHostActivity.getIntent();
    }

    @Override
    public AssetManager getAssets() {
        // Each call asks PluginManager.getInstance with the host; nothing is cached here.
        return !isPluginMode() ? super.getAssets() : PluginManager.getInstance(mHostActivity).getAssets();
    }

    @Override
    public Resources getResources() {
        return !isPluginMode() ? super.getResources() : PluginManager.getInstance(mHostActivity).getResources();
    }

    @Override
    public String getPackageName() {
        return !isPluginMode() ? super.getPackageName() : mHostActivity.getPackageName();
    }

    @Override
    public Context getApplicationContext() {
        return !isPluginMode() ? super.getApplicationContext() : mHostActivity.getApplicationContext();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return !isPluginMode() ? super.getLayoutInflater()
                : LayoutInflater.from(new SdkContext(getContext(), isPluginMode()));
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // In plugin mode the host owns the registration, so unregister before the host is
        // detached.
        return !isPluginMode() ? super.registerReceiver(receiver, filter)
                : mHostActivity.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (!isPluginMode()) {
            super.unregisterReceiver(receiver);
        } else {
            mHostActivity.unregisterReceiver(receiver);
        }
    }

    public boolean isPluginMode() {
        return mHostActivity != null;
    }

    public Context getContext() {
        // Host in plugin mode, else this; getLayoutInflater builds its SdkContext on this value.
        return isPluginMode() ? mHostActivity : this;
    }
}
