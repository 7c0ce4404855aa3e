package com.quadania.mobileappsdk.notchtools.core;

/**
 * The notch of a window: its height in pixels, 0 when the screen has none.
 */
public class NotchProperty {
    private final int notchHeight;

    public NotchProperty(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public int geNotchHeight() {
        return notchHeight;
    }
}
