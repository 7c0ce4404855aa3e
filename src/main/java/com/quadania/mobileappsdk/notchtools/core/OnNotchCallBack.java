package com.quadania.mobileappsdk.notchtools.core;

/**
 * Receives the notch (display cutout) of a window once it is known.
 */
public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
