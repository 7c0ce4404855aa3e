package com.ralvidor.rtc.voiceengine;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.ralvidor.rtc.utils.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Audio routing for a voice session: takes the audio mode and focus while started, tracks wired
 * headsets and Bluetooth headsets, and routes output to the chosen or best available device
 * (Bluetooth, then wired headset, then speaker phone).
 */
public class GVAudioManager {
    private static final String TAG = "GVAudioManager";

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private AudioManagerEvents events;
    private BroadcastReceiver deviceReceiver;
    private int savedMode;
    private boolean savedSpeakerphoneOn;
    private AudioDevice userSelectedDevice = AudioDevice.NONE;
    private AudioDevice selectedDevice = AudioDevice.NONE;
    private Set<AudioDevice> audioDevices = new HashSet<>();

    private GVAudioManager(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static GVAudioManager create(Context context) {
        return new GVAudioManager(context);
    }

    /**
     * -2 stands for MODE_IN_COMMUNICATION, as in RalviDorInternal.setAudioMode.
     */
    public void start(AudioManagerEvents events, int audioMode) {
        this.events = events;
        savedMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        audioManager.setMode(audioMode == -2 ? AudioManager.MODE_IN_COMMUNICATION : audioMode);
        deviceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateAudioDeviceState();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(deviceReceiver, filter);
        updateAudioDeviceState();
    }

    public void stop() {
        if (deviceReceiver == null) {
            return;
        }
        context.unregisterReceiver(deviceReceiver);
        deviceReceiver = null;
        if (selectedDevice == AudioDevice.BLUETOOTH) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
        audioManager.setSpeakerphoneOn(savedSpeakerphoneOn);
        audioManager.setMode(savedMode);
        audioManager.abandonAudioFocus(null);
        events = null;
        selectedDevice = AudioDevice.NONE;
        userSelectedDevice = AudioDevice.NONE;
    }

    public Set<AudioDevice> getAudioDevices() {
        return new HashSet<>(audioDevices);
    }

    public void selectAudioDevice(AudioDevice device) {
        userSelectedDevice = device;
        updateAudioDeviceState();
    }

    private void updateAudioDeviceState() {
        Set<AudioDevice> devices = new HashSet<>();
        boolean wired = false;
        boolean bluetooth = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
                int type = info.getType();
                wired |= type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || type == AudioDeviceInfo.TYPE_USB_DEVICE;
                bluetooth |= type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO;
            }
        } else {
            wired = audioManager.isWiredHeadsetOn();
            bluetooth = audioManager.isBluetoothScoAvailableOffCall() && audioManager.isBluetoothA2dpOn();
        }
        if (bluetooth) {
            devices.add(AudioDevice.BLUETOOTH);
        }
        if (wired) {
            devices.add(AudioDevice.WIRED_HEADSET);
        } else {
            devices.add(AudioDevice.SPEAKER_PHONE);
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                devices.add(AudioDevice.EARPIECE);
            }
        }

        AudioDevice selected;
        if (devices.contains(userSelectedDevice)) {
            selected = userSelectedDevice;
        } else if (bluetooth) {
            selected = AudioDevice.BLUETOOTH;
        } else if (wired) {
            selected = AudioDevice.WIRED_HEADSET;
        } else {
            selected = AudioDevice.SPEAKER_PHONE;
        }

        boolean changed = selected != selectedDevice || !devices.equals(audioDevices);
        audioDevices = devices;
        if (selected != selectedDevice) {
            if (selected == AudioDevice.BLUETOOTH) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            } else if (selectedDevice == AudioDevice.BLUETOOTH) {
                audioManager.stopBluetoothSco();
                audioManager.setBluetoothScoOn(false);
            }
            selectedDevice = selected;
        }
        audioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
        Logger.info(TAG, "audio device: " + selected + ", available: " + devices);
        if (changed && events != null) {
            events.onAudioDeviceChanged(selected, getAudioDevices());
        }
    }
}
