package com.normerex.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Process-wide singleton that copies the plugin archive from assets into private storage, then
 * builds a class loader and resources over it.
 */
public class PluginManager
{
    /**
     * 默认插件包
     */
    private static final String DEFAULT_PLUGIN_NAME = "EmbedInject-release.apk";

    /**
     * This field is static but is set by the constructor, so the last instance created determines
     * its value.
     */
    private static String mPluginName;

    /**
     * 唯一实例
     */
    private static PluginManager mInstance;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 插件的类加载器
     */
    private DexClassLoader mDexClassLoader;
    /**
     * 插件的AssetManager
     */
    private AssetManager mAssetManager;
    /**
     * 插件的Resources
     */
    private Resources mResources;
    /**
     * 插件所在目录
     */
    private String mPluginDir;
    /**
     * 插件路径
     */
    private String mPluginPath;

    /**
     * 单例
     */
    private PluginManager(Context context)
    {
        mContext = context;

        // Both the copied archive and the optimized dex output live in the app-private "dex"
        // directory.
        mPluginDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        mPluginName = getPluginName(context);
        mPluginPath = mPluginDir + File.separator + mPluginName;


        /**拷贝并加载插件*/
        copyPlugin(mContext);
        // The copy must finish first, because the class loader and AssetManager both read
        // mPluginPath.
        loadPlugin(mContext);
        /**创建插件资源*/
        createAssetManager();
        // Must run after createAssetManager. If that step failed, mAssetManager is null here.
        createResources(mContext);

    }

    /**
     * Double-checked lazy creation. The context passed on the first call is the one the instance
     * keeps, and later contexts are ignored.
     */
    public static PluginManager getInstance(Context context)
    {
        if (mInstance == null)
        {
            synchronized (PluginManager.class)
            {
                if (mInstance == null)
                {
                    mInstance = new PluginManager(context);
                }
            }
        }

        return mInstance;
    }

    /**
     * Reads the "newgame_plugin_name" meta-data entry. If the entry is missing, empty, or the
     * lookup throws, the name falls back to DEFAULT_PLUGIN_NAME.
     */
    private String getPluginName(Context context) {
        String pluginName = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            pluginName = applicationInfo.metaData.getString("newgame_plugin_name");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(pluginName)) {
            pluginName = DEFAULT_PLUGIN_NAME;
        }
        return pluginName;
    }

    private void copyPlugin(Context context) {
        // The asset name and the target file name are the same, so the asset is copied to <dex
        // dir>/<name>.
        Utils.copyAssetFile(context, mPluginName, mPluginPath);
    }

    /**
     * 使用DexClassLoader加载插件
     */
    private void loadPlugin(Context context)
    {
        // Classes not found in the plugin are resolved through the parent, which is the host app's
        // class loader.
        mDexClassLoader = new DexClassLoader(mPluginPath, mPluginDir, null, context.getClassLoader());
    }

    /**
     * 创建插件的AssetManager
     */
    private void createAssetManager()
    {
        /**
         * 通过反射创建AssetManager，并调用addAssetPath(mPluginPath)加入插件路径
         */
        try
        {
            // This constructor and addAssetPath are not public API, so reflection is used to reach
            // them.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, mPluginPath);

            mAssetManager = assetManager;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 使用插件的AssetManager和宿主的显示配置创建插件的Resources
     */
    private void createResources(Context context)
    {
        Resources superRes = context.getResources();
        mResources = new Resources(mAssetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
    }

    /**
     * 从插件中加载类，找不到时返回null
     */
    public Class<?> loadClass(String className)
    {
        Class<?> clazz = null;
        try
        {
            // The class is initialized while loading, so its static initializers run here. On
            // ClassNotFoundException this returns null, and callers must handle that.
            clazz = Class.forName(className, true, mDexClassLoader);
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        return clazz;
    }

    public AssetManager getAssets()
    {
        return mAssetManager;
    }

    public Resources getResources()
    {
        return mResources;
    }

    public ClassLoader getClassLoader()
    {
        return mDexClassLoader;
    }

}
