package com.amap.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.amap.api.mapcore.util.n;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map as Unity drives it, over the map engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGLRendererTest {

    @Test
    public void unityDrivesTheMapsSurfaceTouchesAndZoom() {
        UnityGLRenderer renderer = UnityGLRenderer.getInstance();
        renderer.setContext(RuntimeEnvironment.getApplication());
        renderer.AMapInit();
        n.Map map = (n.Map) renderer.iAMap;
        assertTrue(renderer.IsNeedRenderer());

        renderer.SetSize(100, 50);
        renderer.AMapRender();
        assertEquals(100, map.width);
        assertEquals(50, map.height);
        assertFalse(renderer.IsNeedRenderer());

        renderer.AMapTouchOne(0, 10, 20);
        assertEquals(MotionEvent.ACTION_DOWN, map.lastTouch.getAction());
        assertEquals(10f, map.lastTouch.getX(), 0);
        assertEquals(20f, map.lastTouch.getY(), 0);
        renderer.AMapTouchTwo(3, 10, 20, 30, 40);
        assertEquals(MotionEvent.ACTION_POINTER_2_UP, map.lastTouch.getAction());
        assertEquals(30f, map.lastTouch.getX(1), 0);

        renderer.zoomIn();
        assertEquals(11f, map.zoom, 0);
        renderer.zoomOut();
        renderer.zoomOut();
        assertEquals(9f, map.zoom, 0);

        DPoint[] rect = renderer.getVisibleRect();
        assertTrue(rect[0].x < 0 && rect[0].y > 0);
        assertTrue(rect[2].x > 0 && rect[2].y < 0);
    }

    @Test
    public void lonLatAndGeoPixelsRoundTrip() {
        IPoint p = new IPoint();
        MapProjection.lonlat2Geo(0, 0, p);
        assertEquals(1 << 27, p.x);
        assertEquals(1 << 27, p.y);

        MapProjection.lonlat2Geo(116.397, 39.909, p);
        DPoint d = new DPoint(0, 0);
        MapProjection.geo2LonLat(p.x, p.y, d);
        assertEquals(116.397, d.x, 1e-5);
        assertEquals(39.909, d.y, 1e-5);
    }
}
