package com.normerex.game;

import android.content.Context;

/**
 * Stand-in for the pad-tool plug-in APK's system utilities (outside code, called by name through
 * com.normerex.sdk.Utils): the plug-in's working folder, "tp", in the app's private storage.
 */
public class NewgameSystemUtils {
    public static void initTp(Context context) {
        context.getDir("tp", Context.MODE_PRIVATE);
    }

    public static String getTpPath(Context context) {
        return context.getDir("tp", Context.MODE_PRIVATE).getAbsolutePath();
    }
}
