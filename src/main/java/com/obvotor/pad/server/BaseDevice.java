/*
 * Shared base for a pad device connection, holding connection state, timing, a wake lock and the
 * MAC address it was built for. State changes pass through synchronized methods that log each
 * transition. The I/O hooks (write, sendCommandWithData, onData) do nothing or return false here
 * and are left for subclasses to override. On connection, a subclass can save a timestamped record
 * through RecordStore and update the last two distinct device addresses in PrefStore.
 */
package com.obvotor.pad.server;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.PadInfo;
import com.obvotor.pad.storage.DeviceRecord;
import com.obvotor.pad.storage.RecordStore;
import com.obvotor.pad.prefs.PrefStore;

import java.util.Timer;

public class BaseDevice extends PadInfo {
    public static final String PARAM_MAC = "param_mac";
    // constants that indicate the current connection state
    public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_LISTEN = 1;     // now listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a remote device
    public static final float GYR_UNIT = 0.0010652969F;
    public static final float ACC_UNIT = 0.0005987731F;
    protected IPadCallback callback = null;
    protected Context context = null;
    protected boolean connected = false;
    protected BluetoothAdapter bluetoothAdapter = null;
    protected int retryCount = 0;
    protected int maxPacketSize = 64;
    protected long connectTime = 0;
    /**
     * Starts at Long.MAX_VALUE and is set to a real time only in disconnect().
     */
    protected long disconnectTime = Long.MAX_VALUE;
    protected PowerManager.WakeLock wakeLock = null;
    protected long lastSendTime = 0;
    protected Timer timer = new Timer();
    protected boolean paused = false;
    protected boolean keepAlive = false;
    protected int state = STATE_NONE;
    protected String deviceName = "";


    public BaseDevice(Context context, IPadCallback callback, String mac) {
        this.context = context;
        this.callback = callback;
        this.mac = mac;

        // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on. With reference
        // counting off, a single release() frees it however many times acquire() was called.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "pad service");
        wakeLock.setReferenceCounted(false);
    }

    /**
     * Set the current state of the connection
     * @param state  An integer defining the current connection state
     */
    protected synchronized void setState2(int state) {
        // Logs before assigning, so this.state still holds the old value, e.g. "3 -> 0" on
        // disconnect.
        Log.d("PadBaseDevice", mac + "  setState() " + this.state + " -> " + state);
        this.state = state;
    }

    /**
     * Return the current connection state.
     */
    public synchronized int getState() {
        return state;
    }

    /**
     * Mark the device as disconnected and record the disconnect time.
     */
    public synchronized void disconnect() {
        Log.d("PadBaseDevice", mac + " disConnect");
        connected = false;
        setState2(STATE_NONE);
        // disconnectTime is overwritten on every call, even if the device was already
        // disconnected.
        disconnectTime = System.currentTimeMillis();
        keepAlive = false;
    }

    /**
     * Clear the key states and switch to the connecting state.
     */
    public synchronized void startConnecting() {
        // keysMap, inherited from PadInfo, is emptied before the state moves to STATE_CONNECTING.
        keysMap.clear();
        setState2(STATE_CONNECTING);
    }

    protected boolean write(byte[] data) {
        return false;
    }

    /**
     * Sends null data through sendCommandWithData, so a subclass that overrides
     * sendCommandWithData covers both methods.
     */
    public boolean sendCommand(int resquestType) {
        return sendCommandWithData(resquestType, null);
    }

    public boolean sendCommandWithData(int resquestType, byte[] data) {
        return false;
    }

    protected void onData(byte[] data) {
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    protected void saveConnectRecord() {
        DeviceRecord r = new DeviceRecord();
        // uuid is inherited from PadInfo, and the record time is the moment of saving.
        r.setMac(mac);
        r.setTime(System.currentTimeMillis());
        r.setUuid(uuid);
        RecordStore.getInstance(context, "").save(r);
    }

    // Keeps the last and the previous connected device addresses
    protected void rememberLastDevice() {
        String mac2 = PrefStore.getInstance(context).getString("device_last_connect");
        // Example: if A is stored as last and this device is B, A moves to device_last_connect_2
        // and B becomes last. Reconnecting B then returns here and changes nothing.
        if (mac.equals(mac2)) {
            return;
        }
        if (!TextUtils.isEmpty(mac2)) {
            PrefStore.getInstance(context).putString("device_last_connect_2", mac2);
        }
        PrefStore.getInstance(context).putString("device_last_connect", mac);
    }

}
