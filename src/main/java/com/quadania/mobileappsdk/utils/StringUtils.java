package com.quadania.mobileappsdk.utils;

/**
 * String helpers.
 */
public class StringUtils {

    /** The string itself, or "" for null. */
    public static String getUnNullString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
