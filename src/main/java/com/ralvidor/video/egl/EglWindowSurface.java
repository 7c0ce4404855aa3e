/*
 * Creates the EGL window surface for the given Android Surface in its constructor, and stores that
 * Surface with the caller's releaseSurface flag.
 */
package com.ralvidor.video.egl;

import android.view.Surface;

public class EglWindowSurface extends EglSurfaceBase {
    private Surface surface;
    private boolean releaseSurface;

    public EglWindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }
}
