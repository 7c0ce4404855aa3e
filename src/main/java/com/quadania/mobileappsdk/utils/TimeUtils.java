package com.quadania.mobileappsdk.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Time helpers.
 */
public class TimeUtils {

    /** The parsed date, or null when the text does not fit the format. */
    public static Date string2Date(String time, DateFormat format) {
        try {
            return format.parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
