/*
 * Stand-in for the Unity engine's platform flags (com.unity3d.player.PlatformSupport).
 */
package com.unity3d.player;

import android.os.Build;

final class PlatformSupport {
    static final boolean MARSHMALLOW_SUPPORT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
}
