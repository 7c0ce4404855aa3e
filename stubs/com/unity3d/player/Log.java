/*
 * Stand-in for the Unity engine's log helper (com.unity3d.player.Log).
 */
package com.unity3d.player;

final class Log {
    static void Log(int priority, String message) {
        android.util.Log.println(priority, "Unity", message);
    }
}
