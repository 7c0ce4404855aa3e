/*
 * Wraps a native map-state handle, either borrowed from the caller or created here from a MapCore,
 * and forwards camera settings and coordinate conversions to the native methods. Every instance
 * method checks the handle first: when it is 0, setters do nothing, getters return 0 and output
 * points are left unchanged. getLatLng2Pixel chains the conversions in order: it recalculates,
 * then goes from latitude and longitude to level-20 geo coordinates, then to map coordinates, then
 * to whole screen pixels. Only an instance whose handle was created here frees it in recycle,
 * after which the handle reads as 0.
 */
package com.autonavi.amap.mapcore;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;


public class MapProjection {
	// 地图实例
	long native_instance = 0;
	/**
	 * Also read by setMapZoomer for zoom limits from the map config.
	 */
	private MapCore mMapCore;
	/**
	 * True only when this object created the native handle and so must free it in recycle.
	 */
	private boolean m_bNewInstance = false;

	/**
	 * Borrows an existing handle without owning it, so recycle will not destroy it.
	 */
	public MapProjection(long ptx, MapCore mapCore) {
		mMapCore = mapCore;
		native_instance = ptx;
		m_bNewInstance = false;
	}

	/**
	 * Creates an owned handle with map state 1 only if the MapCore has a native handle; otherwise
	 * the handle stays 0 and every call is a no-op.
	 */
	public MapProjection(MapCore mapCore) {
		mMapCore = mapCore;
		if (mMapCore.getInstanceHandle() != 0) {
			native_instance = nativeNewInstance(1, mMapCore.getInstanceHandle());
			m_bNewInstance = true;
		}
	}

	public void recycle() {
		if (m_bNewInstance) {
			// The handle is reset afterwards, so later calls after recycle are no-ops.
			nativeStateDestroy(native_instance);
			native_instance = 0;
			m_bNewInstance = false;
		}
	}

	long getInstanceHandle() {
		return native_instance;
	}

	/**
	 * 设置地图中心点
	 * 
	 * @param nX
	 * @param nY
	 */
	public void setGeoCenter(int nX, int nY) {
		if (native_instance != 0) {
			nativeSetMapCenter(native_instance, nX, nY);
		}
	}

	/**
	 * 获取地图中心点
	 * 
	 * @param point
	 */
	public void getGeoCenter(IPoint point) {
		if (native_instance != 0) {
			// The native call fills an Android Point, which is then copied into the caller's
			// IPoint.
			Point centerPoint = new Point();
			nativeGetMapCenter(native_instance, centerPoint);
			point.x = centerPoint.x;
			point.y = centerPoint.y;
		}
	}

	/**
	 * 设置地图中点
	 * 
	 * @param x
	 * @param y
	 */
	public void setMapCenter(float x, float y) {
		if (native_instance != 0) {
			nativeSetMapGLCenter(native_instance, x, y);
		}
	}

	/**
	 * 获取地图中点
	 * 
	 * @param point
	 */
	public void getMapCenter(FPoint point) {
		if (native_instance != 0) {
			PointF level_Point = new PointF();
			nativeGetMapGLCenter(native_instance, level_Point);
			point.x = level_Point.x;
			point.y = level_Point.y;
		}
	}

	/**
	 * 设置地图级别
	 * 
	 * @param mapLevel
	 *            地图级别
	 */
	public synchronized void setMapZoomer(float mapLevel) {
		// Without a MapCore, map or config, the requested level goes to the engine unchanged.
		if (mMapCore != null && mMapCore.mMap != null && mMapCore.mMap.getMapConfig() != null) {
			float limitZoomLevel = mMapCore.mMap.getMapConfig().getLimitZoomLevel();
			// A positive limit raises lower requests up to it: with limit 5, a request of 3
			// becomes 5 and a request of 8 stays 8.
			if (limitZoomLevel > 0 && mapLevel < limitZoomLevel) {
				//do nothing
			}else{
				limitZoomLevel = mapLevel;
			}

			// Clamping to the configured min and max happens only when a limit is set: with max
			// 20, a request of 22 becomes 20.
			if(mMapCore.mMap.getMapConfig().isSetLimitZoomLevel()){
				float max = mMapCore.mMap.getMapConfig().getMaxZoomLevel();
				float min = mMapCore.mMap.getMapConfig().getMinZoomLevel();
				if (limitZoomLevel > max) {
					limitZoomLevel = max;
				} else if (limitZoomLevel < min) {
					limitZoomLevel = min;
				}
				mapLevel = limitZoomLevel;
			} else {
				mapLevel = limitZoomLevel;
			}
		}

		// The adjusted level is sent only when a native handle exists.
		if (native_instance != 0) {
			nativeSetMapZoomer(native_instance, mapLevel);
		}
	}

	/**
	 * 获取地图级别
	 * 
	 * @return
	 */
	public float getMapZoomer() {
		float level = 0;
		if (native_instance != 0) {
			level = nativeGetMapZoomer(native_instance);
		}
		return level;
	}

	/**
	 * 设置地图角度
	 * 
	 * @param mapAngle
	 *            地图角度
	 */
	public void setMapAngle(float mapAngle) {
		if (native_instance != 0) {
			nativeSetMapAngle(native_instance, mapAngle);
		}
	}

	/**
	 * 获取地图角度
	 * 
	 * @return
	 */
	public float getMapAngle() {
		float cur_MapAngle = 0;
		if (native_instance != 0) {
			cur_MapAngle = nativeGetMapAngle(native_instance);
		}
		return cur_MapAngle;
	}

	/**
	 * 设置相机视角
	 * 
	 * @param cameraAngle
	 *            相机视角
	 */
	public void setCameraHeaderAngle(float cameraAngle) {
		if (native_instance != 0) {
			nativeSetCameraDegree(native_instance, cameraAngle);
		}
	}

	/**
	 * 获取相机视角
	 * 
	 * @return
	 */
	public float getCameraHeaderAngle() {
		float curCameraAngle = 0;
		if (native_instance != 0) {
			curCameraAngle = nativeGetCameraDegree(native_instance);
		}
		return curCameraAngle;
	}

	/**
	 * 地理坐标转地图坐标
	 * 
	 * @param nX
	 * @param nY
	 */
	public void geo2Map(int nX, int nY, FPoint point) {
		if (native_instance != 0) {
			PointF point_GL = new PointF();
			nativeP20ToMapPoint(native_instance, nX, nY, point_GL);
			point.x = point_GL.x;
			point.y = point_GL.y;
		}
	}

	/**
	 * 地图坐标转屏幕坐标
	 * 
	 * @param x
	 * @param y
	 * @param point
	 */
	public void map2Win(float x, float y, IPoint point) {
		if (native_instance != 0) {
			PointF point_Dis2D = new PointF();
			nativeMapToScreenPoint(native_instance, x, y, point_Dis2D);
			// The cast truncates toward zero, so 12.7 becomes 12 and -0.4 becomes 0.
			point.x = (int) point_Dis2D.x;
			point.y = (int) point_Dis2D.y;
		}
	}

	/**
	 * 屏幕坐标转地图坐标
	 * 
	 * @param x
	 * @param y
	 * @param point
	 */
	public void win2Map(int x, int y, FPoint point) {
		if (native_instance != 0) {
			PointF point_Map = new PointF();
			nativeScreenToMapGPoint(native_instance, x, y, point_Map);
			point.x = point_Map.x;
			point.y = point_Map.y;
		}
	}

	/**
	 * 根据屏幕长度，获取地图长度
	 * 
	 * @param nUnit
	 * @return
	 */
	public float getMapLenWithWin(int nUnit) {
		float unit_GL = 0;
		if (native_instance != 0) {
			unit_GL = getGLUnitWithWin(nUnit);
		}
		return unit_GL;
	}

	/**
	 * 根据屏幕长度，获取地图长度
	 * 
	 * @param nUnit
	 * @return
	 */
	public float getGLUnitWithWin(int nUnit) {
		// Like getMapLenWithWin, this returns 0 while the handle is 0.
		if (native_instance == 0) {
			return 0;
		}
		return nativeGetGLUnitWithWin(native_instance, nUnit);
	}

	/**
	 * 地图坐标转地理坐标
	 * 
	 * @param x
	 * @param y
	 * @param point
	 */
	public void map2Geo(float x, float y, IPoint point) {
		if (native_instance != 0) {
			Point point_P20 = new Point();
			nativeMapToP20Point(native_instance, x, y, point_P20);
			point.x = point_P20.x;
			point.y = point_P20.y;
		}
	}

	/**
	 * 经纬度转换地理坐标
	 * 
	 * @param longitude
	 * @param latitude
	 * @param out
	 */
	static public void lonlat2Geo(double longitude, double latitude, IPoint out) {
		// Note the argument order: the projection takes latitude first, although this method takes
		// longitude first; 20 is the fixed level of geo coordinates.
		Point point = VirtualEarthProjection.LatLongToPixels(latitude, longitude, 20);
		out.x = point.x;
		out.y = point.y;
	}

	/**
	 * 地理坐标转换经纬度
	 * 
	 * @param p20x
	 * @param p20y
	 * @param out
	 */
	static public void geo2LonLat(int p20x, int p20y, DPoint out) {
		// Same level 20 as lonlat2Geo, so the two methods convert between the same geo coordinates
		// and latitude and longitude.
		DPoint point = VirtualEarthProjection.PixelsToLatLong(p20x, p20y, 20);
		out.x = point.x;
		out.y = point.y;
	}

	/**
	 * 重新计算地圖参数
	 */
	public void recalculate() {
		if (native_instance != 0) {
			nativeRecalculate(native_instance);
		}
	}

	/**
	 * 将纬度经度转换为屏幕坐标
	 * 
	 * @param x
	 *            纬度
	 * @param y
	 *            经度
	 * @param point
	 *            屏幕点
	 */
	public void getLatLng2Pixel(double x, double y, IPoint point) {
		// Recalculates first so that the conversions use the current camera state.
		recalculate();
		IPoint iPoint = new IPoint();
		FPoint mapPoint = new FPoint();
		// x is the latitude and y the longitude, so they are swapped to match lonlat2Geo's
		// longitude-first order.
		lonlat2Geo(y, x, iPoint);
		geo2Map(iPoint.x, iPoint.y, mapPoint);
		// With no native handle, mapPoint stays at its defaults and point is left unchanged.
		map2Win(mapPoint.x, mapPoint.y, point);
	}

	/**
	 * 设置引擎地图状态
	 * 
	 * @param mapState
	 * @param instance
	 */
	public void setNativeMapengineState(int mapState, long instance) {
		// Both handles must be nonzero; if either is 0 the call is skipped silently.
		if (instance != 0 && native_instance != 0) {
			nativeSetMapState(mapState, instance, native_instance);
		}
	}

	/**
	 * 创建引擎地图对象
	 * 
	 * @param mapState
	 * @param instance
	 * @return
	 */
	public native static long nativeNewInstance(int mapState, long instance);

	/**
	 * Called only by recycle, and only for handles created by nativeNewInstance.
	 */
	public native static void nativeStateDestroy(long instance);

	public native static void nativeSetMapCenter(long instance, int x, int y);

	public native static int nativeGetMaxZoomLevel(long instance);

	public native static int nativeGetMinZoomLevel(long instance);

	public native static void nativeSetMapGLCenter(long instance, float x,
			float y);

	public native static void nativeSetMapZoomer(long instance, float level);

	public native static void nativeSetMapAngle(long instance, float mapAngle);

	public native static void nativeSetCameraDegree(long instance,
			float cameraAngle);

	public native static void nativeGetMapCenter(long instance, Point point);

	public native static void nativeGetMapGLCenter(long instance, PointF point);

	public native static float nativeGetMapZoomer(long instance);

	public native static float nativeGetMapAngle(long instance);

	public native static float nativeGetCameraDegree(long instance);

	public native static void nativeP20ToMapPoint(long instance, int p20X,
			int p20Y, PointF point);

	public native static void nativeP20ToScreenPoint(long instance, int p20X,
			int p20Y, PointF point);

	public native static void nativeMapToScreenPoint(long instance, float mapX,
			float mapY, PointF point);

	public native static void nativeMapToScreenPointWithZ(long instance,
			float mapX, float mapY, float mapZ, PointF point);

	public native static void nativeScreenToP20Point(long instance,
			float screenX, float screenY, Point point);

	public native static void nativeMapToP20Point(long instance, float mapX,
			float mapY, Point point);

	public native static void nativeScreenToMapGPoint(long instance,
			float screenX, float screenY, PointF point);

	public native static float nativeGetGLUnitWithPixel20(long instance,
			int nP20Unit);

	public native static float nativeGetGLUnitWithWin(long instance, int nUnit);

	public native static float nativeGetGLUnitWithWinByY(long instance, int x,
			int y);

	public native static void nativeGetPixel20Bound(long instance, Rect rect);

	public native static void nativeGetMapViewBound(long instance, Rect rect);

	public native static float[] nativeGetViewMatrix(long instance);

	public native static float[] nativeGetProjectionMatrix(long instance);

	public native static void nativeRecalculate(long instance);

	public native static void nativeSetMapState(int mapState, long engineState,
			long instance);
}
