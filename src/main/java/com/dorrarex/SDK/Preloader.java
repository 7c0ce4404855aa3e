package com.dorrarex.SDK;

/**
 * The normal start once the network is there: report the launch, start the session timer once,
 * then fetch video and splash ads.
 */
class Preloader {
    private final Dorrarex dorrarex;

    Preloader(Dorrarex dorrarex) {
        this.dorrarex = dorrarex;
    }

    void start() {
        if (!dorrarex.isInitialized()) {
            dorrarex.setInitialized(true);
            dorrarex.flushPendingEvent();
            dorrarex.startPeriodicTask();
        }
        dorrarex.renderAdView();
        dorrarex.startPreloadTask();
    }
}
