package com.quadania.mobileappsdk.common;

import android.content.Context;

import com.quadania.mobileappsdk.utils.ReflectUtils;

/**
 * Looks up the app's resources by name; each lookup gives 0 when the name does not exist.
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /**
     * The string id for the SDK's chosen language: LanguageUtils.getStringIdForSDKLanguage, called
     * by name so that this class builds without the SDK core that LanguageUtils reads.
     */
    public static int getStringIdForSDKLanguage(Context context, String name) {
        Integer id = ReflectUtils.reflect("com.quadania.mobileappsdk.utils.LanguageUtils")
                .method("getStringIdForSDKLanguage", context, name).get();
        return id;
    }

    /** The text of a string resource in the SDK's chosen language, or "" when it does not exist. */
    public static String getStringForResName(Context context, String name) {
        int id = getStringIdForSDKLanguage(context, name);
        return id == 0 ? "" : context.getString(id);
    }
}
