/*
 * Real activity that hosts a plugin activity loaded by class name. onCreate first creates the
 * plugin through PluginManager and attaches itself to it. Each lifecycle callback then goes to the
 * plugin before this activity's own super runs. Input events go to the plugin first and reach
 * super only when the plugin reports them unhandled.
 */
package com.normerex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public abstract class BaseProxyActivity extends Activity {
    /**
     * Stays null if loading fails; every forwarding method checks it and then just runs super.
     */
    IPluginActivity mPlugin;

    public abstract String getPluginClassName();

    @Override
    protected void onNewIntent(Intent intent) {
        if(mPlugin != null) {
            mPlugin.onNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The plugin must exist and be attached before its onCreate, so that it is already in
        // plugin mode when it calls setContentView.
        initPlugin();
        if (mPlugin != null) {
            mPlugin.onCreate(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        if (mPlugin != null) {
            mPlugin.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (mPlugin != null) {
            mPlugin.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mPlugin != null) {
            mPlugin.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (mPlugin != null) {
            mPlugin.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mPlugin != null) {
            mPlugin.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;
        if (mPlugin != null) {
            ret = mPlugin.dispatchKeyEvent(event);
        }
        // Short-circuit: a true from the plugin skips super; the base plugin classes return false
        // in plugin mode, so super still runs for them.
        return ret || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        boolean ret = false;
        if (mPlugin != null) {
            ret = mPlugin.dispatchGenericMotionEvent(ev);
        }
        return ret || super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (mPlugin != null) {
            ret = mPlugin.onKeyDown(keyCode, event);
        }
        return ret || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (mPlugin != null) {
            ret = mPlugin.onKeyUp(keyCode, event);
        }
        return ret || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (mPlugin != null) {
            ret = mPlugin.onTouchEvent(event);
        }
        return ret || super.onTouchEvent(event);
    }

    public void initPlugin() {
        // Loads only once: after a success later calls do nothing, while after a failure the next
        // call tries again.
        if (mPlugin == null) {
            try {
                String className = getPluginClassName();
                Class<?> clazz = PluginManager.getInstance(BaseProxyActivity.this).loadClass(className);
                // Needs a public no-arg constructor and a class implementing IPluginActivity; a
                // failure here is only printed, leaving mPlugin null.
                mPlugin = (IPluginActivity) clazz.getConstructor().newInstance();
                mPlugin.attach(BaseProxyActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
