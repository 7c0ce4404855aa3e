package com.autonavi.amap.mapcore;

/** A point in degrees: x is the longitude, y the latitude. */
public class DPoint {
    public double x;
    public double y;

    public DPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
