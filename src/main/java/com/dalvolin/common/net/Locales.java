package com.dalvolin.common.net;

import java.util.Locale;

/**
 * 格式化字符串时使用的Locale
 */
public final class Locales {

    /**
     * 与用户设置无关的格式（数字总是ASCII）
     */
    public static final Locale DEFAULT = Locale.US;

    /**
     * 只用于日志等不在乎格式的地方
     */
    public static final Locale WHATEVER = Locale.getDefault();

    private Locales() {
    }
}
