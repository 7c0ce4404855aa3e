/*
 * Holds process-wide audio settings in static fields and answers each getter with a caller-set
 * value or, until one is set, with what the device reports. Each of the five device-probed
 * settings pairs a value with a flag that its setter raises. Once the flag is raised, the getter
 * returns the stored value and stops probing. Sample rates are checked against AudioRecord before
 * being kept, and an unsupported rate falls back to the highest rate the recorder accepts. Channel
 * counts have no flag and return the stored value, which starts at 1.
 */
package com.ralvidor.rtc.internal;

import android.media.AudioRecord;

import com.ralvidor.rtc.utils.ContextUtils;
import com.ralvidor.rtc.voiceengine.WebRtcAudioEffects;
import com.ralvidor.rtc.voiceengine.WebRtcAudioUtils;

public class RalviDorAudioParamerterUtils{

    private static boolean hardwareAEC;
    private static boolean hardwareNS;
    private static boolean lowLatencyOutput;
    private static boolean lowLatencyInput;
    /**
     * getSampleRate reads this only after sampleRateSet is true and probes before that, so this
     * initial 16000 is not what it returns.
     */
    private static int sampleRate = 16000;
    private static int outputChannels = 1;
    private static int inputChannels = 1;
    /**
     * The *Set flags are never cleared, so after the first setter call the matching getter no
     * longer queries the device.
     */
    private static boolean hardwareAECSet;
    private static boolean hardwareNSSet;
    private static boolean lowLatencyInputSet;
    private static boolean lowLatencyOutputSet;
    private static boolean sampleRateSet;

    /**
     * Raises every probe flag at once, so later getters return these values as given. An
     * unsupported rate is replaced by selectSampleRate's choice rather than rejected.
     */
    public static void setAudioParamerter(boolean aec, boolean ns, boolean lowLatencyOut, boolean lowLatencyIn, int rate, int outChannels, int inChannels) {
        hardwareAEC = aec;
        hardwareNS = ns;
        lowLatencyOutput = lowLatencyOut;
        lowLatencyInput = lowLatencyIn;
        sampleRate = isGoodSampleRate(rate) ? rate : selectSampleRate();
        outputChannels = outChannels;
        inputChannels = inChannels;
        hardwareAECSet = true;
        hardwareNSSet = true;
        lowLatencyInputSet = true;
        lowLatencyOutputSet = true;
        sampleRateSet = true;
    }
    public static void setHardwareAEC(boolean enable) {
        hardwareAECSet = true;
        hardwareAEC = enable;
    }

    public static void setHardwareNS(boolean enable) {
        hardwareNSSet = true;
        hardwareNS = enable;
    }

    public static void setLowLatencyOutput(boolean enable) {
        lowLatencyOutputSet = true;
        lowLatencyOutput = enable;
    }

    public static void setLowLatencyInput(boolean enable) {
        lowLatencyInputSet = true;
        lowLatencyInput = enable;
    }

    /**
     * The channel setters raise no flag because the channel getters never probe, and the count is
     * stored without a range check.
     */
    public static void setOutputChannels(int channels) {
        outputChannels = channels;
    }

    public static void setInputChannels(int channels) {
        inputChannels = channels;
    }

    public static void setSampleRate(int rate) {
        sampleRateSet = true;
        sampleRate = isGoodSampleRate(rate) ? rate : selectSampleRate();
    }

    public static void setAudioSampleRateAndOutputChannels(int sampleRate, int numChannels){
        setSampleRate(sampleRate);
        setOutputChannels(numChannels);
    }

    public static boolean isHardwareAEC() {
        // Example: with no prior setHardwareAEC call, this asks the platform effects on every
        // call; after setHardwareAEC(false) it returns false even on a device that supports the
        // effect.
        return !hardwareAECSet?isEchoCancelerSupported():hardwareAEC;
    }

    public static boolean isHardwareNS() {
        return !hardwareNSSet?isNoiseSuppressorSupported():hardwareNS;
    }

    public static boolean isLowLatencyOutput() {
        return !lowLatencyOutputSet?hasLowLatencyFeature():lowLatencyOutput;
    }

    public static boolean isLowLatencyInput() {
        return !lowLatencyInputSet?isLowLatencyInputSupported():lowLatencyInput;
    }

    public static int getSampleRate() {
        // While unset, each call probes AudioRecord again rather than caching the result.
        return !sampleRateSet?selectSampleRate():sampleRate;
    }

    public static int getOutputChannels() {
        return outputChannels;
    }

    public static int getInputChannels() {
        return inputChannels;
    }

    /**
     * Walks 48000, 32000, 16000 and 8000 in that order and returns the first rate for which
     * AudioRecord reports a positive minimum buffer size, since a negative result means the
     * configuration is not supported. If none passes, it returns 16000. Example: a device that
     * rejects 48000 but accepts 32000 gets 32000.
     */
    public static int selectSampleRate() {
        int[] rates = new int[]{48000, 32000, 16000, 8000};
        int index = 0;

        int rate;
        do {
            if(index >= rates.length) {
                return 16000;
            }

            rate = rates[index];
            int minBufferSize = AudioRecord.getMinBufferSize(rate, 16, 2);
            if(minBufferSize > 0) {
                break;
            }

            ++index;
        } while(true);

        return rate;
    }

    /**
     * Uses the same channel and encoding arguments as selectSampleRate, so both agree on which
     * rates are usable.
     */
    public static boolean isGoodSampleRate(int rate) {
        return AudioRecord.getMinBufferSize(rate, 16, 2) > 0;
    }

    private static boolean isNoiseSuppressorSupported() {
        return WebRtcAudioEffects.canUseNoiseSuppressor();
    }

    private static boolean isEchoCancelerSupported() {
        return WebRtcAudioEffects.canUseAcousticEchoCanceler();
    }

    private static boolean hasLowLatencyFeature() {
        // Depends on ContextUtils holding an application context, which both RalviDorImpl
        // constructors set before any native work.
        return ContextUtils.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.audio.low_latency");
    }

    public static boolean isLowLatencyInputSupported() {
        // Both conditions must hold: the Lollipop-or-later check and the declared low-latency
        // audio feature.
        return WebRtcAudioUtils.runningOnLollipopOrHigher() && hasLowLatencyFeature();
    }
}
