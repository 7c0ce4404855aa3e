package com.autonavi.amap.mapcore;

import android.graphics.Point;

/**
 * Web Mercator: latitude and longitude to pixels of the whole world map at a zoom level
 * (256 pixels per tile), and back.
 */
public class VirtualEarthProjection {
    private static final double MIN_LATITUDE = -85.05112878;
    private static final double MAX_LATITUDE = 85.05112878;

    private static double clip(double n, double min, double max) {
        return Math.min(Math.max(n, min), max);
    }

    private static long mapSize(int level) {
        return 256L << level;
    }

    public static Point LatLongToPixels(double latitude, double longitude, int level) {
        double lat = clip(latitude, MIN_LATITUDE, MAX_LATITUDE);
        double lon = clip(longitude, -180, 180);
        double x = (lon + 180) / 360;
        double sinLat = Math.sin(lat * Math.PI / 180);
        double y = 0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI);
        long size = mapSize(level);
        return new Point((int) clip(x * size + 0.5, 0, size - 1), (int) clip(y * size + 0.5, 0, size - 1));
    }

    public static DPoint PixelsToLatLong(long pixelX, long pixelY, int level) {
        double size = mapSize(level);
        double x = clip(pixelX, 0, size - 1) / size - 0.5;
        double y = 0.5 - clip(pixelY, 0, size - 1) / size;
        double latitude = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
        return new DPoint(360 * x, latitude);
    }
}
