/*
 * Stand-in for the AMap renderer's map delegate (com.amap.api.mapcore.util.n). No map is drawn:
 * the map keeps its surface size, zoom and centre, takes touches and zoom steps, and reports the
 * visible corners by Web Mercator maths.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import com.amap.api.maps.CameraUpdate;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.VirtualEarthProjection;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IMapConfig;
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class n implements IMapFragmentDelegate {
    private Context context;
    private Map map;

    public n(int type) {
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public IAMap getMap() {
        if (map == null && context != null) {
            map = new Map();
        }
        return map;
    }

    @Override
    public void onPause() {
        if (map != null) {
            map.paused = true;
        }
    }

    @Override
    public void onResume() {
        if (map != null) {
            map.paused = false;
            map.dirty = true;
        }
    }

    @Override
    public void onDestroy() {
        map = null;
    }

    public static class Map implements IAMap, IMapConfig {
        public int width;
        public int height;
        public float zoom = 10;
        public double centerLon;
        public double centerLat;
        public MotionEvent lastTouch;
        public int frames;
        boolean dirty = true;
        boolean paused;

        @Override
        public boolean canStopMapRender() {
            return paused || !dirty;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            lastTouch = MotionEvent.obtain(event);
            dirty = true;
            return true;
        }

        @Override
        public void createSurface(GL10 gl, EGLConfig config) {
            dirty = true;
        }

        @Override
        public void changeSurface(GL10 gl, int width, int height) {
            this.width = width;
            this.height = height;
            dirty = true;
        }

        @Override
        public void renderSurface(GL10 gl) {
            frames++;
            dirty = false;
        }

        @Override
        public void getLatLngRect(DPoint[] rect) {
            int level = Math.round(zoom);
            Point c = VirtualEarthProjection.LatLongToPixels(centerLat, centerLon, level);
            int[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, 1}};
            for (int i = 0; i < 4; i++) {
                DPoint p = VirtualEarthProjection.PixelsToLatLong(c.x + corners[i][0] * width / 2,
                        c.y + corners[i][1] * height / 2, level);
                rect[i].x = p.x;
                rect[i].y = p.y;
            }
        }

        @Override
        public void animateCamera(CameraUpdate update) {
            zoom = Math.max(getMinZoomLevel(), Math.min(getMaxZoomLevel(), zoom + update.getZoomDelta()));
            dirty = true;
        }

        @Override
        public IMapConfig getMapConfig() {
            return this;
        }

        @Override
        public float getLimitZoomLevel() {
            return 0;
        }

        @Override
        public boolean isSetLimitZoomLevel() {
            return true;
        }

        @Override
        public float getMaxZoomLevel() {
            return 20;
        }

        @Override
        public float getMinZoomLevel() {
            return 3;
        }
    }
}
