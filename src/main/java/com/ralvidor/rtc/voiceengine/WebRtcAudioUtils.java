package com.ralvidor.rtc.voiceengine;

import android.os.Build;

public class WebRtcAudioUtils {
    public static boolean runningOnLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
