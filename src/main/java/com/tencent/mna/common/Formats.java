package com.tencent.mna.common;

import java.util.Locale;

/**
 * 格式化使用的区域设置
 */
public class Formats {
    public static final Locale LOCALE = Locale.US;
}
