package com.tencent.mna.base.utils;

public class NumberUtils {
    /**
     * int按无符号数取值
     */
    public static long toUnsigned(int value) {
        return value & 0xFFFFFFFFL;
    }
}
