package com.ralvidor.rtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

/**
 * Whether the device offers the platform's hardware audio effects.
 */
public class WebRtcAudioEffects {
    public static boolean canUseNoiseSuppressor() {
        return NoiseSuppressor.isAvailable();
    }

    public static boolean canUseAcousticEchoCanceler() {
        return AcousticEchoCanceler.isAvailable();
    }
}
