/*
 * Formats amounts as plain two-decimal strings with half-up rounding and no grouping. Non-positive
 * floats, null strings and unparsable input give "0.00".
 */
package com.quadania.mobileappsdk.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MoneyUtils {

    public static String formatFee(float fee) {
        if (fee > 0.0f) {
            try {
                // new BigDecimal(float) uses the float's exact binary value, so 1.005f, stored
                // just under 1.005, becomes "1.00".
                float b = new BigDecimal(fee).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                DecimalFormat df = new DecimalFormat("##0.00");
                return df.format(b);
            } catch (Exception e) {
                e.printStackTrace();
                return "0.00";
            }

        } else {
            return "0.00";
        }
    }

    public static String formatFee(String fee) {
        if(fee != null) {
            try {
                // Unlike the float version, negatives are kept: " -3.456 " gives "-3.46".
                BigDecimal b = new BigDecimal(fee.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
                DecimalFormat df = new DecimalFormat("##0.00");
                return df.format(b);
            } catch (Exception e) {
                e.printStackTrace();
                return "0.00";
            }
        } else {
            return "0.00";
        }
    }
}
