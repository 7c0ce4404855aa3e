package com.autonavi.amap.mapcore;

/** A point in whole map or screen pixels. */
public class IPoint {
    public int x;
    public int y;
}
