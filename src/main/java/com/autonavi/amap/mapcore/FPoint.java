package com.autonavi.amap.mapcore;

/** A point in the map's GL coordinates. */
public class FPoint {
    public float x;
    public float y;
}
