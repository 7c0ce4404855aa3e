package com.quadania.mobileappsdk.datasdk.internal;

/**
 * Marker interface for classes that must keep their names.
 */
public interface GADCNoProguard {
}
