package com.normerex.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service whose lifecycle is forwarded to an IPluginService loaded from the plugin archive, named
 * by getPluginClassName.
 */
public abstract class BaseProxyService extends Service {
    /**
     * 加载的插件
     */
    IPluginService mPlugin;

    @Override
    public void onCreate() {
        // The plugin is loaded before super.onCreate. If loading fails, the service runs with only
        // the default Service behaviour.
        initPlugin();
        if(mPlugin!=null){
            mPlugin.onCreate();
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When a plugin exists, its return value alone decides the restart mode, and Service's
        // default is not consulted.
        return mPlugin!=null?mPlugin.onStartCommand(intent,flags,startId):super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        if(mPlugin!=null){
            mPlugin.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // With no plugin, binding is refused by returning null.
        return mPlugin!=null?mPlugin.onBind(intent):null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return mPlugin!=null?mPlugin.onUnbind(intent):super.onUnbind(intent);
    }
    public void initPlugin(){
        if(mPlugin==null){
            try {
                String pluginClassName = getPluginClassName();
                Class<?> clazz = PluginManager.getInstance(BaseProxyService.this).loadClass(pluginClassName);
                mPlugin = (IPluginService) clazz.getConstructor().newInstance();
                // Plugin creation failures are printed and leave mPlugin null.
                mPlugin.attach(BaseProxyService.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public abstract String getPluginClassName();
}
