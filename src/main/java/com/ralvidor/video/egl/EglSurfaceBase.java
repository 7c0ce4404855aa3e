/*
 * Holds one EGL surface created through an EglCore and forwards makeCurrent, swapBuffers and
 * setPresentationTime for it to that core. destroySurface releases the surface and resets the
 * handle, so a new surface can then be created.
 */
package com.ralvidor.video.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.util.Log;

public class EglSurfaceBase {
    protected EglCore eglCore;

    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private int width = -1;
    private int height = -1;

    protected EglSurfaceBase(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public void createWindowSurface(Object surface) {
        // Only one surface per instance; destroySurface resets the handle to EGL_NO_SURFACE, which
        // permits another create.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }

        eglSurface = eglCore.createWindowSurface(surface);
    }

    public void destroySurface() {
        eglCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        width = height = -1;
    }

    /**
     * A false result is only logged here, so callers must check the return value themselves.
     */
    public boolean swapBuffers() {
        boolean result = eglCore.swapBuffers(eglSurface);
        if (!result) {
            Log.d("EglSurfaceBase", "WARNING: swapBuffers() failed");
        }
        return result;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }
}
