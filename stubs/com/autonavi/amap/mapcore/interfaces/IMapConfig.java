/*
 * Stand-in for the AMap engine's map settings (com.autonavi.amap.mapcore.interfaces.IMapConfig):
 * the zoom limits MapProjection reads.
 */
package com.autonavi.amap.mapcore.interfaces;

public interface IMapConfig {
    float getLimitZoomLevel();

    boolean isSetLimitZoomLevel();

    float getMaxZoomLevel();

    float getMinZoomLevel();
}
