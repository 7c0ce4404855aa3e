/*
 * Lets one activity class run either on its own or as a plugin inside another activity. Plugin
 * mode starts once attach hands in a host. From then on the lifecycle overrides skip the
 * framework's super, while content, window, intent, finish and broadcast receivers go to the host.
 * Assets and resources come from the PluginManager for that host. Input overrides return false in
 * plugin mode, so a forwarding host such as BaseProxyActivity falls back to its own handling.
 * attach must come before onCreate, as BaseProxyActivity's initPlugin does; calls made before
 * attach behave as in a standalone activity.
 */
package com.normerex.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

public class BasePluginActivity extends Activity implements IPluginActivity {
    /**
     * Host whose window and context this plugin borrows; null means standalone mode.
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
        // In plugin mode this instance was created with newInstance, not started by the framework,
        // and BaseProxyActivity calls its own super after forwarding, so super is skipped; the
        // other lifecycle overrides follow the same rule.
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
            // The layout id is inflated through an SdkContext built on the host, with no parent,
            // so the root's layout_ attributes are not applied before it replaces the host's
            // content.
            SdkContext sdkContext = new SdkContext(mHostActivity, isPluginMode());
            View view = LayoutInflater.from(sdkContext).inflate(layoutResID, null);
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
        // Returning false makes BaseProxyActivity's ret || super expression run the host's own
        // dispatch, so in plugin mode events are never consumed here.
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
        // PluginManager.getInstance is called with the host on each access; nothing is cached in
        // this class.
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
        // In plugin mode the receiver is registered on the host, so unregister it through this
        // method while still attached; in standalone mode the call targets this activity instead.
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
        // Host in plugin mode, this activity otherwise; getLayoutInflater builds its SdkContext on
        // this value.
        return isPluginMode() ? mHostActivity : this;
    }
}
