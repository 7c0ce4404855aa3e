package com.quadania.mobileappsdk.utils;

/**
 * Regex helpers.
 */
public class RegexUtils {

    /** The parts of input split by regex; an empty array for null. */
    public static String[] getSplits(String input, String regex) {
        return input == null ? new String[0] : input.split(regex);
    }
}
