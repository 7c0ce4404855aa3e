/*
 * Gives access to the process's ActivityThread object and some of its internal fields through
 * handles bound during class initialization. getActivityThread calls currentActivityThread once
 * and caches a non-null result. If that call returns null, it posts a SyncRunnable to the main
 * looper and, when called off the main thread, waits on a lock for up to 300 ms for the runnable
 * to fill the shared cache.
 */
package com.galtenor.lbsdk.reflect.android.app;

import android.os.Handler;
import android.os.Looper;

import com.galtenor.lbsdk.reflect.FieldGetter;
import com.galtenor.lbsdk.reflect.FieldName;
import com.galtenor.lbsdk.reflect.MethodInvoker;
import com.galtenor.lbsdk.reflect.NamedSignature;
import com.galtenor.lbsdk.reflect.ReflectHelper;

import java.util.List;

public class ActivityThreadHolder {

	/**
	 * Binding runs during class initialization, before the static initializers declared below it,
	 * so a bound field must have no initializer of its own or the binding would be overwritten.
	 */
	public static Class activityThreadClass = ReflectHelper.bindStaticFieldsByName(ActivityThreadHolder.class, "android.app.ActivityThread");

	@NamedSignature(name = "currentActivityThread", value = {})
	static MethodInvoker<Object> activityThread;

	static Object cachedActivityThread = null;
	public synchronized static Object getActivityThread() {
		if (cachedActivityThread == null) {
			cachedActivityThread = activityThread.call(null);
			if (cachedActivityThread == null) {
				cachedActivityThread = createActivityThread();
			}
		}
		return cachedActivityThread;
	}

	// Fetches the ActivityThread on the main looper, waiting briefly when called from another thread
	private static Object createActivityThread() {
		Handler handler = new Handler(Looper.getMainLooper());
		Object lock = new Object();
		handler.post(new SyncRunnable(lock));

		// The posted runnable may already have filled the cache. On the main thread there is no
		// wait, because the runnable cannot run until this call returns, so the result may be
		// null.
		if (cachedActivityThread == null) {
			if (Looper.getMainLooper() != Looper.myLooper()) {
				synchronized (lock) {
					try {
						lock.wait(300l);
					} catch (InterruptedException e) {
					}
				}
			}
		}
		return cachedActivityThread;
	}

	public static class AppBindDataHolder {
		public static Class appBindDataClass = ReflectHelper.bindStaticFieldsByName(AppBindDataHolder.class, "android.app.ActivityThread$AppBindData");

		@FieldName(name = "providers")
		public static FieldGetter<List> providers;
	}

	@FieldName(name = "mBoundApplication")
	public static FieldGetter<Object> boundApplication;

}
