package com.normerex.sdk;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 将NativeActivity的行为代理到插件中
 * <br/>子类通过getPluginClassName指定插件类名
 */
public abstract class BaseProxyNativeActivity extends NativeActivity
{
    /**
     * 加载的插件
     */
    IPluginActivity mPlugin;

    @Override
    protected void onNewIntent(Intent intent)
    {
        // The plugin sees the new intent before NativeActivity does.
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
        // loading fails, mPlugin stays null and only NativeActivity behaviour remains.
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
        // If the plugin returns true, the short-circuit skips NativeActivity's own handling. The
        // same rule holds for each boolean callback below.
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
     * Loads the plugin at most once. Any reflection or cast failure is printed and leaves mPlugin
     * null, so this is retried on a later call.
     */
    public void initPlugin(){
        if(mPlugin==null) {
            try {
                String pluginClassName = getPluginClassName();
                Class<?> clazz = PluginManager.getInstance(BaseProxyNativeActivity.this).loadClass(pluginClassName);
                mPlugin = (IPluginActivity) clazz.getConstructor().newInstance();
                // The plugin receives this activity after construction, so its constructor cannot
                // use it.
                mPlugin.attach(BaseProxyNativeActivity.this);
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
