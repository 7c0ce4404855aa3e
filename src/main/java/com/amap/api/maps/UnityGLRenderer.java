/*
 * Bridges a Unity-style host to the map engine through a lazily created process-wide instance: the
 * host hands in an Android context, which fetches the map delegate and map, then calls AMapInit
 * once to create the surface and AMapRender each frame to draw it. SetSize only records a new
 * size, and the next AMapRender applies it before drawing. Integer touch codes from the host
 * become Android MotionEvents that go to the same map object. Pause, resume and destroy go to the
 * fragment delegate that getMap created, and do nothing before it exists.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.amap.api.mapcore.util.dw;
import com.amap.api.mapcore.util.fx;
import com.amap.api.mapcore.util.n;
import com.amap.api.maps.model.RuntimeRemoteException;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IMapFragmentDelegate;

public class UnityGLRenderer {

	/**
	 * Public wrapper created once around the first non-null engine map and then reused, even if
	 * later getMap calls return a different engine map.
	 */
	private AMap aMap;

	private IMapFragmentDelegate fragmentDelegate;
	
	/**
	 * Engine map that touch, render and rectangle calls go to; getMap replaces it on every call,
	 * and while it is null those calls do nothing.
	 */
	IAMap iAMap;

	private Context context;
	
	private int width = 0;
	
	private int height = 0;
	
	/**
	 * Starts true so that the first frame sizes the surface even if AMapInit was skipped; SetSize
	 * sets it only when the size really changes.
	 */
	private boolean needResize = true;
	
	/**
	 * Four corners filled in place by the engine; the same array is handed out on every call.
	 */
	DPoint[] visibleRect = null;
	
	/**
	 * Down time of the last single-finger press, shared by the later single and two-finger events
	 * of that gesture.
	 */
	private long touchDownTime = 0;
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private UnityGLRenderer() {
		
	}
	
	public void SetSize(int width, int height) {
		if (this.width == width && this.height == height) {
			return;
		}
		needResize = true;
		this.width = width;
		this.height = height;
	}
	
	public boolean IsNeedRenderer() {
		return iAMap != null && !iAMap.canStopMapRender();
	}
	
	public void zoomIn() {
		if (aMap != null) {
			aMap.animateCamera(CameraUpdateFactory.zoomIn());
		}
	}
	
	public void zoomOut() {
		if (aMap != null) {
			aMap.animateCamera(CameraUpdateFactory.zoomOut());
		}
	}
	
	/**
	 * 0 按下 1、2 移动 3 放开 4 取消
	 * @param action
	 * @param x
	 * @param y
	 */
	public void AMapTouchOne(int action, float x, float y) {
		// Event time comes from the uptime clock and the down time is kept from the last down
		// event, so all events of one gesture share it.
		long eventTime = SystemClock.uptimeMillis();
		// Codes outside 0 to 4 map to -1, and such events are dropped rather than sent to the map.
		int actionIn = toMotionAction(action);
		if (actionIn == -1) {
			return;
		}
		// Only a press starts a new gesture time; moves, releases and cancels reuse the stored
		// value.
		if (actionIn == MotionEvent.ACTION_DOWN) {
			touchDownTime = eventTime;
		}
		// The last argument is the meta state, left at 0.
		MotionEvent motionEvent = MotionEvent.obtain(touchDownTime, eventTime, actionIn, x, y, 0);
		onTouch(motionEvent);
	}
	
	/**
	 * 0 第二点按下 1、2 移动 3 第二点放开 4 取消
	 * @param actionFirst
	 * @param x
	 * @param y
	 * @param x2
	 * @param y2
	 */
	public void AMapTouchTwo(int actionFirst, float x, float y, float x2, float y2) {
		// Uses touchDownTime from the last single-finger press, so the host must send AMapTouchOne
		// with code 0 before two-finger events.
		long eventTime = SystemClock.uptimeMillis();
		int actionIn = toPointerAction(actionFirst);
		if (actionIn == -1) {
			return;
		}
		// Builds two finger pointers with ids 0 and 1 at full pressure; for code 0 the action
		// marks the pointer at index 1 as going down.
		MotionEvent.PointerCoords[] pointlist = new MotionEvent.PointerCoords[2];
		MotionEvent.PointerCoords po1 = new MotionEvent.PointerCoords();
		MotionEvent.PointerCoords po2 = new MotionEvent.PointerCoords();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerProperties pp1 = new MotionEvent.PointerProperties();
		pp1.id = 0;
		pp1.toolType = MotionEvent.TOOL_TYPE_FINGER;
		properties[0] = pp1;
		MotionEvent.PointerProperties pp2 = new MotionEvent.PointerProperties();
		pp2.id = 1;
		pp2.toolType = MotionEvent.TOOL_TYPE_FINGER;
		properties[1] = pp2;
		pointlist[0] = po1;
		pointlist[1] = po2;
		po1.x = x;
		po1.y = y;
		po1.pressure = 1;
		po2.pressure = 1;
		po2.x = x2;
		po2.y = y2;
		// Pointer count 2, with unit precision and touchscreen as the source, so the engine treats
		// it as a two-finger touch.
		MotionEvent motionEvent = MotionEvent.obtain(touchDownTime, eventTime, actionIn, 2, properties, pointlist, 0, 0, 1.0f, 1.0f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		onTouch(motionEvent);
	}
	
	/**
	 * Maps host codes to single-pointer actions: 0 press, 1 and 2 move, 3 release, 4 cancel,
	 * anything else -1.
	 */
	private int toMotionAction(int action) {
		switch (action) {
		case 0:// 按下
			action = MotionEvent.ACTION_DOWN;
			break;
		case 1:
		case 2://移动
			action = MotionEvent.ACTION_MOVE;
			break;
		case 3://放开
			action = MotionEvent.ACTION_UP;
			break;
		case 4://取消
			action = MotionEvent.ACTION_CANCEL;
			break;
		default:
			action = -1;
		}
		return action;
	}
	
	/**
	 * Same code table as toMotionAction, except that 0 and 3 become second-pointer down and up.
	 */
	private int toPointerAction(int action) {
		switch (action) {
		case 0://第二点按下
			action = MotionEvent.ACTION_POINTER_2_DOWN;
			break;
		case 1:
		case 2://移动
			action = MotionEvent.ACTION_MOVE;
			break;
		case 3://第二点放开
			action = MotionEvent.ACTION_POINTER_2_UP;
			break;
		case 4://取消
			action = MotionEvent.ACTION_CANCEL;
			break;
		default:
			action = -1;
		}
		return action;
	}

	static UnityGLRenderer instance;
	
	/**
	 * The null check is repeated inside the class lock so that two threads racing here still
	 * create a single instance.
	 */
	public static UnityGLRenderer getInstance() {
		if (instance == null) {
			synchronized (UnityGLRenderer.class) {
				if (instance == null) {
					instance =new UnityGLRenderer();
				}
			}
		}
		return instance;
	}
	
	/**
	 * A null context is ignored. Otherwise the display size replaces width and height without
	 * setting needResize, and the map is fetched at once.
	 */
	public void setContext(Context context) {
		if (context != null) {
			this.context = context;
			DisplayMetrics metrics = this.context.getResources()
					.getDisplayMetrics();
			width = metrics.widthPixels;
			height = metrics.heightPixels;
			getMap();
		}
	}
	
	public void onTouch(MotionEvent event) {
		if (iAMap != null) {
			iAMap.onTouchEvent(event);
		}
	}
	
	/**
	 * Gets the map first if setContext ran but no map was obtained yet; clears needResize because
	 * changeSurface has just applied the current size.
	 */
	public void AMapInit() {
		if (iAMap == null && context != null) {
			getMap();
		}
		if (iAMap != null) {
			iAMap.createSurface(null, null);
			iAMap.changeSurface(null, width, height);
			needResize = false;
		}
	}
	
	/**
	 * Called once per frame; a size stored by SetSize is applied here before drawing.
	 */
	public void AMapRender() {
		if (iAMap != null) {
			if (needResize) {
				iAMap.changeSurface(null, width, height);
				needResize = false;
			}
			iAMap.renderSurface(null);
		}
	}

	/**
	 * Forwards the pause to the map fragment delegate.
	 */
	public void onPause() {

		if (fragmentDelegate != null) {
			try {
				fragmentDelegate.onPause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards the resume to the map fragment delegate.
	 */
	public void onResume() {

		if (fragmentDelegate != null) {
			try {
				fragmentDelegate.onResume();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Forwards the destroy to the map fragment delegate.
	 */
	public void onDestroy() {

		if (fragmentDelegate != null) {
			try {
				fragmentDelegate.onDestroy();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created once and cached. If the wrapped fx.a call throws or returns null, an n instance
	 * built with 2 is used instead, so the result is never null.
	 */
	protected IMapFragmentDelegate getMapFragmentDelegate() {
		if (fragmentDelegate == null) {
			try {
				fragmentDelegate = (IMapFragmentDelegate) fx.a(
						context,
						dw.e(),
						"com.amap.api.wrapper.MapFragmentDelegateWrapper",
						n.class,
						new Class[]{int.class},
						new Object[]{2});
			} catch (Throwable e) {
				e.printStackTrace();
			}

			if (fragmentDelegate == null) {
				fragmentDelegate = new n(2);
			}
			// The context is passed on only when one is known; with a null context the delegate is
			// created without it.
			if (this.context != null) {
				fragmentDelegate.setContext(context);
			}
		}
		return fragmentDelegate;
	}

	/**
	 * Returns the {@link AMap} object associated with this renderer.
	 */
	public AMap getMap() {
		IMapFragmentDelegate delegate = getMapFragmentDelegate();
		try {
			// Runs on every call, so iAMap always reflects what the delegate currently returns.
			iAMap = delegate.getMap();
			if (iAMap == null) {
				return null;
			}
			if (aMap == null) {
				aMap = new AMap(iAMap);
			}
			return aMap;
		} catch (RemoteException e) {
			// RemoteException is rethrown unchecked, so callers need no try block.
			throw new RuntimeRemoteException(e);
		}
	}
	
	/**
	 * Corners start at (0, 0) and keep their last values while no engine map is present.
	 */
	public DPoint[] getVisibleRect() {
		if (visibleRect == null) {
			visibleRect = new DPoint[4];
			visibleRect[0] = new DPoint(0, 0);
			visibleRect[1] = new DPoint(0, 0);
			visibleRect[2] = new DPoint(0, 0);
			visibleRect[3] = new DPoint(0, 0);
		}
		if (iAMap != null) {
			iAMap.getLatLngRect(visibleRect);
		}
		return visibleRect;
	}
}
