package com.normerex.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 将Activity的行为代理到插件中
 * <br/>子类通过getPluginClassName指定插件类名
 */
public abstract class BaseProxyFragmentActivity extends FragmentActivity
{
    /**
     * 加载的插件
     */
    IPluginActivity mPlugin;

    /**
     * The plugin sees the new intent before the framework does. With no plugin loaded, only the
     * default handling runs.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        if(mPlugin!=null)
        {
            mPlugin.onNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The plugin is loaded before super.onCreate, so the plugin's onCreate runs first. If
        // loading fails, mPlugin stays null and every later callback falls back to
        // FragmentActivity alone.
        initPlugin();
        if(mPlugin!=null)
        {
            mPlugin.onCreate(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        if(mPlugin!=null)
        {
            mPlugin.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        if(mPlugin!=null)
        {
            mPlugin.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if(mPlugin!=null)
        {
            mPlugin.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        if(mPlugin!=null)
        {
            mPlugin.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        if(mPlugin!=null)
        {
            mPlugin.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // If the plugin returns true, the short-circuit below skips the framework's dispatch. The
        // same rule holds for every boolean callback in this class.
        boolean isHandled = false;
        if(mPlugin!=null)
        {
            isHandled = mPlugin.dispatchKeyEvent(event);
        }
        return isHandled || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev)
    {
        boolean isHandled = false;
        if(mPlugin!=null)
        {
            isHandled = mPlugin.dispatchGenericMotionEvent(ev);
        }
        return isHandled || super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isHandled = false;
        if(mPlugin!=null)
        {
            isHandled = mPlugin.onKeyDown(keyCode,event);
        }
        return isHandled || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean isHandled = false;
        if(mPlugin!=null)
        {
            isHandled = mPlugin.onKeyUp(keyCode,event);
        }
        return isHandled || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean isHandled = false;
        if(mPlugin!=null)
        {
            isHandled = mPlugin.onTouchEvent(event);
        }
        return isHandled || super.onTouchEvent(event);
    }

    /**
     * Loads the plugin at most once. On any failure, such as a class that is missing, has no
     * public no-argument constructor or does not implement IPluginActivity, the stack trace is
     * printed and mPlugin is left null.
     */
    public void initPlugin(){
        if(mPlugin==null) {
            try {
                String pluginClassName = getPluginClassName();
                // On first use this creates the PluginManager singleton, which copies and loads
                // the plugin archive.
                Class<?> clazz = PluginManager.getInstance(BaseProxyFragmentActivity.this).loadClass(pluginClassName);
                mPlugin = (IPluginActivity) clazz.getConstructor().newInstance();
                // The plugin receives the hosting activity only after construction, so its
                // constructor cannot rely on it.
                mPlugin.attach(BaseProxyFragmentActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fully qualified name of an IPluginActivity class inside the plugin archive.
     */
    public abstract String getPluginClassName();
}
