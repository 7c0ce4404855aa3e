package com.tencent.mna.base.utils;

import android.content.Context;

/**
 * 读取SDK保存的token
 */
public class TokenUtils {
    private static final String PREFS = "mna_token";

    /**
     * @return key对应的token，无上下文、无key或未保存时返回null
     */
    public static String getToken(Context context, String key) {
        if (context == null || key == null || key.length() == 0) {
            return null;
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
