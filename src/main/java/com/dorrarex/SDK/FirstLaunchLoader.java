package com.dorrarex.SDK;

/**
 * The first start with a new app id: the first preload goes through the handler, which keeps the
 * first load pending until its playability check, and the next starts are normal ones.
 */
class FirstLaunchLoader {
    private final Dorrarex dorrarex;

    FirstLaunchLoader(Dorrarex dorrarex) {
        this.dorrarex = dorrarex;
    }

    void start() {
        dorrarex.getPrefs().putString("firstLaunch", "false");
        if (!dorrarex.isInitialized()) {
            dorrarex.setInitialized(true);
            dorrarex.flushPendingEvent();
            dorrarex.startPeriodicTask();
        }
        dorrarex.sendStartFirstPreload();
        dorrarex.startPreloadTask();
    }
}
