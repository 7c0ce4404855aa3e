/*
 * Stand-in for an AMap renderer internal (com.amap.api.mapcore.util.fx): creates an SDK wrapper
 * class by name when the class path holds it.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

public class fx {
    public static Object a(Context context, String sdk, String className, Class<?> fallback,
                           Class<?>[] parameterTypes, Object[] args) throws Exception {
        return Class.forName(className).getConstructor(parameterTypes).newInstance(args);
    }
}
