/*
 * Splits &-joined key/value strings into a HashMap; a repeated key keeps its last value.
 */
package com.quadania.mobileappsdk.utils;

import java.util.HashMap;
import java.util.Map;

public class ParseOrderUtils {


    public static Map<String, String> parse(String order){
        Map<String, String> orderMap = new HashMap<>();
        if(order != null) {
            String[] split = order.split("&");
            if (split != null) {
                for (String string : split) {
                    if (string.isEmpty()) continue;
                    // Expects key="value" parts. =" becomes a colon and the last character, the
                    // closing quote, is cut, so a="1" gives a→1. Only the text up to the next
                    // colon is kept as the value.
                    String order_string = string.replaceAll("=\"", ":");
                    String[] single_key_values_pair = order_string.substring(0, order_string.length() - 1).split(":");
                    if (single_key_values_pair.length < 2) {
                        orderMap.put(single_key_values_pair[0], "");
                    } else {
                        orderMap.put(single_key_values_pair[0], single_key_values_pair[1]);
                    }
                }
            }
        }
        return orderMap;
    }

    public static Map<String, String> parseUrl(String url){
        Map<String, String> map = new HashMap<>();
        // url must be non-null. A part without = maps to "", and a value containing = keeps only
        // its text before the second =.
        String[] keyValues = url.split("&");
        for (String kv : keyValues){
            String[] split = kv.split("=");
            map.put(split[0], split.length > 1 ? split[1] : "");
        }
        return map;
    }
}
