/*
 * Player hooks for adding or removing a view and reporting an error with its stack trace.
 */
package com.unity3d.player;

import android.view.View;

interface  IUnityPlayerServices {
    boolean addViewToPlayer(View v, boolean z);

    void removeViewFromPlayer(View v);

    void reportError(String err, String stacktrace);
}
