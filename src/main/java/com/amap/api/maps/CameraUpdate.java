package com.amap.api.maps;

/**
 * A camera change for the map: a zoom step, positive to zoom in.
 */
public final class CameraUpdate {
    private final float zoomDelta;

    CameraUpdate(float zoomDelta) {
        this.zoomDelta = zoomDelta;
    }

    public float getZoomDelta() {
        return zoomDelta;
    }
}
