package com.dalvolin.common;

import java.io.Closeable;
import java.io.IOException;

/**
 * Null-safe comparison and closing.
 */
public final class ObjectUtils2 {

    private ObjectUtils2() {
    }

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
