/*
 * Runs on the main looper to fill ActivityThreadHolder's shared cache from currentActivityThread,
 * printing any failure. It always notifies the lock in finally, so a caller waiting in
 * createActivityThread wakes even when the call throws.
 */
package com.galtenor.lbsdk.reflect.android.app;

final class SyncRunnable implements Runnable {

    final  Object lock;

    SyncRunnable(Object lock) {
        this.lock = lock;
    }

    @Override
    public void run() {
        try{
            ActivityThreadHolder.cachedActivityThread = ActivityThreadHolder.activityThread.call(null);
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            synchronized (lock) {
                lock.notify();
            }
        }
    }
}
