package com.normerex.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * Wraps a context and, in plugin mode, serves resources, assets, the class loader, the inflater
 * and the theme from the plugin. Otherwise it delegates everything to the base context.
 */
public class SdkContext extends ContextWrapper
{
    private boolean mIsPluginMode = false;
    private LayoutInflater mLayoutInflater;
    private Resources.Theme mTheme;
    private Context mBaseContext;

    public SdkContext(Context base, boolean isPluginMode)
    {
        super(base);

        mIsPluginMode = isPluginMode;
        mBaseContext = base;
    }

    @Override
    public Resources getResources()
    {
        // Plugin mode creates the PluginManager on first access, passing this wrapper as its
        // context.
        return !mIsPluginMode ?
                super.getResources() :
                PluginManager.getInstance(this).getResources();
    }

    @Override
    public AssetManager getAssets()
    {
        return !mIsPluginMode ?
                super.getAssets() :
                PluginManager.getInstance(this).getAssets();
    }

    @Override
    public ClassLoader getClassLoader()
    {
        return !mIsPluginMode ?
                super.getClassLoader() :
                PluginManager.getInstance(this).getClassLoader();
    }


    /**
     * 插件模式下返回绑定到此上下文的LayoutInflater，使布局从插件资源中加载
     */
    @Override
    public Object getSystemService(String name)
    {
        if (mIsPluginMode && "layout_inflater".equals(name))
        {
            if (mLayoutInflater == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater) super.getSystemService(name);
                // The inflater is cloned onto this wrapper so inflated views resolve resources
                // through the plugin. It is created once and then cached.
                mLayoutInflater = layoutInflater.cloneInContext(this);
            }
            return mLayoutInflater;
        }
        return super.getSystemService(name);
    }

    @Override
    public Resources.Theme getTheme()
    {
        if (!mIsPluginMode)
        {
            return super.getTheme();
        }
        if (mTheme == null)
        {
            // The theme is built from the plugin's Resources and then copies the host theme's
            // attributes, so plugin layouts keep the host styling.
            mTheme = this.getResources().newTheme();
            mTheme.setTo(super.getTheme());
        }
        return mTheme;
    }
    @Override
    public Context getBaseContext(){
        // Returns the wrapped context passed to the constructor.
        return mBaseContext;
    }

}
