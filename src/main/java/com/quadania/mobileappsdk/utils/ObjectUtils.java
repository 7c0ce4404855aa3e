package com.quadania.mobileappsdk.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Object helpers.
 */
public class ObjectUtils {

    /** False for null, an empty string, collection, map or array. */
    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        } else if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        } else if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        } else if (obj.getClass().isArray()) {
            return java.lang.reflect.Array.getLength(obj) > 0;
        }
        return true;
    }
}
