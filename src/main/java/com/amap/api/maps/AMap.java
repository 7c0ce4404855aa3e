package com.amap.api.maps;

import com.autonavi.amap.mapcore.interfaces.IAMap;

/**
 * The map as seen by the app; changes go to the map engine behind it.
 */
public class AMap {
    private final IAMap map;

    AMap(IAMap map) {
        this.map = map;
    }

    public void animateCamera(CameraUpdate update) {
        map.animateCamera(update);
    }
}
