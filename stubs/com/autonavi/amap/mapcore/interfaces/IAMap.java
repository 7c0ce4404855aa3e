/*
 * Stand-in for the AMap engine's map interface (com.autonavi.amap.mapcore.interfaces.IAMap):
 * only the members the project calls. The served com.amap.api:3dmap does not hold the renderer
 * names the project uses, so the engine side is a plain stand-in (com.amap.api.mapcore.util.n).
 */
package com.autonavi.amap.mapcore.interfaces;

import android.view.MotionEvent;

import com.amap.api.maps.CameraUpdate;
import com.autonavi.amap.mapcore.DPoint;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface IAMap {
    boolean canStopMapRender();

    boolean onTouchEvent(MotionEvent event);

    void createSurface(GL10 gl, EGLConfig config);

    void changeSurface(GL10 gl, int width, int height);

    void renderSurface(GL10 gl);

    void getLatLngRect(DPoint[] rect);

    void animateCamera(CameraUpdate update);

    IMapConfig getMapConfig();
}
