package com.normerex.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class Utils {
    /**
     * Replaces toPath with a copy of the asset. Null or empty arguments make this a no-op. On
     * failure the partial file is removed, so no truncated archive is left for loading.
     */
    public static void copyAssetFile(final Context context, final String assetFileName, final String toPath) {
        if(context==null|| TextUtils.isEmpty(assetFileName)||TextUtils.isEmpty(toPath)){return;}
        InputStream is = null;
        FileOutputStream fos = null;
        File toFile = null;
        try {
            is = context.getAssets().open(assetFileName);
            toFile = new File(toPath);
            if (toFile.exists()) {
                // An old copy is always deleted first, so each call rewrites the file from the
                // current asset.
                toFile.delete();
            }
            toFile.createNewFile();
            // The file is readable and executable by everyone, but writable only by its owner.
            toFile.setReadable(true, false);
            // 只允许本应用写入，防止其他应用替换将被加载的代码
            toFile.setWritable(true, true);
            toFile.setExecutable(true, false);
            fos = new FileOutputStream(toFile);
            // The asset is copied in 1024-byte chunks until read returns -1.
            byte temp[] = new byte[1024];
            int c = 0;
            while ((c = is.read(temp)) != -1) {
                fos.write(temp, 0, c);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (toFile != null && toFile.exists()) {
                toFile.delete();
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls the static initTp(Context) on the plugin's NewgameSystemUtils. Any failure, including
     * the class not being found, is printed and ignored.
     */
    public static void initTp(Context context) {
        try {
            String pluginClassName = "com.normerex.game.NewgameSystemUtils";
            Class<?> clazz = PluginManager.getInstance(context).loadClass(pluginClassName);
            Method method = clazz.getMethod("initTp", new Class[]{Context.class});
            method.invoke(null,new Object[]{context});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the plugin's static getTpPath(Context). Returns null if the call fails in any way.
     */
    public static String getTpPath(Context context) {
        String tpPath = null;
        try {
            String pluginClassName = "com.normerex.game.NewgameSystemUtils";
            Class<?> clazz = PluginManager.getInstance(context).loadClass(pluginClassName);
            Method method = clazz.getMethod("getTpPath", new Class[]{Context.class});
            tpPath = (String)method.invoke(null,new Object[]{context});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tpPath;
    }
}
