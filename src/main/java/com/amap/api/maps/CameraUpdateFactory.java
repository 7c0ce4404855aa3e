package com.amap.api.maps;

public final class CameraUpdateFactory {
    public static CameraUpdate zoomIn() {
        return new CameraUpdate(1f);
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate(-1f);
    }
}
