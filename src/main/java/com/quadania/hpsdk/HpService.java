/*
 * Android service that hosts a native library: the first bind starts the native code with the
 * app's data directory, and destroying the service shuts that code down and ends the process.
 * Unbinding schedules a delayed stop, which a newer start request cancels.
 */
package com.quadania.hpsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class HpService extends Service
{
    /**
     * True until the first bind, so nativeStart runs only once per service instance.
     */
    private boolean started = true;
    /**
     * Holds the latest start intent's "p" extra, or -1 if it is absent.
     */
    private int startId = -1;

    private native void nativeStart(String dataPath);
    private native void nativeShutdown();

	@Override
	public IBinder onBind(Intent intent) {
		
		if (this.started) {
            String dataPath = this.getApplicationInfo().dataDir;
            this.nativeStart(dataPath);
			started = false;
		}
		return null;
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();

		this.nativeShutdown();
		// Runs after the native shutdown and ends the whole process with status 0.
		exitApp();      
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The library is loaded before any bind, so the native methods are linked when onBind
		// runs.
		System.loadLibrary("HpGuardian");
	}

	void exitApp() {
		System.exit(0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = Integer.valueOf(intent.getIntExtra("p", -1));
        return START_NOT_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
        // Stop the service after a delay unless a newer start request has arrived meanwhile
        final int currentStartId = this.startId;
		new Handler(getMainLooper()).postDelayed(
            new Runnable() {
                public void run() {
                    // For example, unbind sees 5; if a start with p=6 arrives within 3000 ms, the
                    // values differ and no stop happens.
                    if (HpService.this.startId == currentStartId) {
                        HpService.this.stopSelf();
                    }
                }
            }, 3000);
		// Returning true asks the system to call onRebind on a later bind.
		return true;
	}
}
