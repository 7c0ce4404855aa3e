/*
 * Gathers the conditions that must all hold before the player may start. The libraries flag is
 * static, so every instance sees it, while the permission, focus, pause and running flags belong
 * to each instance and are combined by canStart.
 */
package com.unity3d.player;

final class UnityPlayerState {

    private static boolean mLibrariesLoaded = false;

    static void setLibrariesLoaded() {
        mLibrariesLoaded = true;
    }

    static void setLibrariesUnloaded() {
        mLibrariesLoaded = false;
    }

    static boolean librariesHasBeenLoaded()
    {
        return mLibrariesLoaded;
    }

    /**
     * Starts true when MARSHMALLOW_SUPPORT is false, so only then must setPermissionsAcknowledged
     * be called before a start.
     */
    private boolean mPermissionsAck = !PlatformSupport.MARSHMALLOW_SUPPORT;
    private boolean mHasFocus = false;
    private boolean mPaused = true;
    private boolean mIsRunning = false;

    final void setPermissionsAcknowledged() {
        mPermissionsAck = true;
    }

    final void setFocus(boolean pFocus) {
        mHasFocus = pFocus;
    }

    final void setPaused(boolean pPause) {
        mPaused = pPause;
    }

    final boolean isPaused() {
        return mPaused;
    }

    final void setIsRunning(boolean pIsRunning) {
        mIsRunning = pIsRunning;
    }

    final boolean canStart() {
        // Requiring !mIsRunning means this returns false once the player runs, so a second start
        // is refused.
        return mLibrariesLoaded && mHasFocus && mPermissionsAck && !mPaused && !mIsRunning;
    }

    final boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public final String toString() {
        // Leaves out the library and permission flags.
        return String.format("UnityPlayerState[mPaused: %b, mHasFocus: %b, mIsRunning: %b]", mPaused, mHasFocus, mIsRunning);
    }
}
