package com.obvotor.pad.server;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.RemoteException;
import android.util.Log;

import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.PadInfo;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadSensorEvent;
import com.obvotor.pad.PadStateEvent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pads the service holds, by address ("vid.pid" for USB, the Bluetooth address otherwise).
 * Each pad reports through one callback that hands its events to every registered client.
 */
public class DeviceManager {
    private static final String TAG = "DeviceManager";
    static volatile DeviceManager instance = null;
    private final Context context;
    private final Map<String, BaseDevice> devices = new LinkedHashMap<>();
    private final List<IPadCallback> callbacks = new CopyOnWriteArrayList<>();
    private final IPadCallback deviceCallback = new IPadCallback.Stub() {
        @Override
        public void onKeyEvent(PadKeyEvent event) {
            for (IPadCallback c : callbacks) {
                try {
                    c.onKeyEvent(event);
                } catch (RemoteException e) {
                    callbacks.remove(c);
                }
            }
        }

        @Override
        public void onMotionEvent(PadMotionEvent event) {
            for (IPadCallback c : callbacks) {
                try {
                    c.onMotionEvent(event);
                } catch (RemoteException e) {
                    callbacks.remove(c);
                }
            }
        }

        @Override
        public void onStateEvent(PadStateEvent event) {
            for (IPadCallback c : callbacks) {
                try {
                    c.onStateEvent(event);
                } catch (RemoteException e) {
                    callbacks.remove(c);
                }
            }
        }

        @Override
        public void onSensorEvent(PadSensorEvent event) {
            for (IPadCallback c : callbacks) {
                try {
                    c.onSensorEvent(event);
                } catch (RemoteException e) {
                    callbacks.remove(c);
                }
            }
        }
    };

    private DeviceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager(context);
                }
            }
        }
        return instance;
    }

    public void registerCallback(IPadCallback callback, String filterPackage) {
        Log.d(TAG, "registerCallback " + filterPackage);
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unRegisterCallback(IPadCallback callback, String filterPackage) {
        Log.d(TAG, "unRegisterCallback " + filterPackage);
        callbacks.remove(callback);
    }

    /**
     * Opens a whitelisted USB pad that is not open yet. A pad that opens, or is still connecting, gets the lowest free
     * controller id; an open one is remembered as the last connected device.
     */
    public void connect(UsbDevice usbDevice) {
        BaseDevice device = null;
        if (Device_Usb.isValidUsbDevice(usbDevice)) {
            device = new Device_Usb(context, deviceCallback, usbDevice);
        } else if (Device_UsbXbox360.isValidUsbDevice(usbDevice)) {
            device = new Device_UsbXbox360(context, deviceCallback, usbDevice);
        }
        BaseDevice known = device == null ? null : get(device.getMac());
        if (device != null && (known == null || known.getState() == BaseDevice.STATE_NONE)) {
            disConnect(device.getMac());
            start(device);
        }
    }

    public void disconnect(UsbDevice usbDevice) {
        if (usbDevice != null) {
            disConnect(usbDevice.getVendorId() + "." + usbDevice.getProductId());
        }
    }

    /**
     * Bluetooth pads go over the serial port profile; automatic connection uses it too.
     */
    public void connect(String mac, boolean auto) {
        connectNormal(mac);
    }

    public void connectNormal(String mac) {
        BaseDevice device = get(mac);
        if (mac != null && (device == null || device.getState() == BaseDevice.STATE_NONE)) {
            disConnect(mac);
            start(new Device_Spp(context, deviceCallback, mac));
        }
    }

    public void connectBle(String mac) {
        Log.e(TAG, "connectBle: no BLE transport for " + mac);
    }

    private void start(BaseDevice device) {
        synchronized (devices) {
            devices.put(device.getMac(), device);
        }
        device.startConnecting();
        if (device.getState() != BaseDevice.STATE_NONE) {
            device.setControllerID(nextControllerID());
        }
        if (device.getState() == BaseDevice.STATE_CONNECTED) {
            device.rememberLastDevice();
        }
    }

    private int nextControllerID() {
        int id = 0;
        while (getByControllerID(id) != null) {
            id++;
        }
        return id;
    }

    public void disConnect(String mac) {
        BaseDevice device;
        synchronized (devices) {
            device = devices.remove(mac);
        }
        if (device != null) {
            device.disconnect();
        }
    }

    public void disConnect() {
        for (BaseDevice device : list(null)) {
            disConnect(device.getMac());
        }
    }

    /**
     * Sends the command to the pad with this address, or to every pad when mac is null. Returns
     * how many pads took it.
     */
    public int execCommand(int type, String mac, byte[] params) {
        int count = 0;
        for (BaseDevice device : list(mac)) {
            if (device.sendCommandWithData(type, params)) {
                count++;
            }
        }
        return count;
    }

    public PadInfo[] getPadList() {
        List<PadInfo> pads = new ArrayList<>();
        for (BaseDevice device : list(null)) {
            if (device.getState() == BaseDevice.STATE_CONNECTED) {
                pads.add(device);
            }
        }
        return pads.toArray(new PadInfo[0]);
    }

    public boolean isKeysDown(int controllerID, int[] keyCodes) {
        BaseDevice device = getByControllerID(controllerID);
        return device != null && device.isKeysDown(keyCodes);
    }

    public boolean setName(String mac, byte[] params) {
        BaseDevice device = get(mac);
        if (device == null || params == null) {
            return false;
        }
        device.setName(new String(params, StandardCharsets.UTF_8));
        return true;
    }

    public boolean ota(String mac, byte[] params) {
        Log.e(TAG, "ota: no firmware update for " + mac);
        return false;
    }

    /**
     * Motor levels 0-255; only the Xbox 360 pad has a rumble report.
     */
    public boolean setMotor(int controllerID, int leftLevel, int rightLevel) {
        BaseDevice device = getByControllerID(controllerID);
        return device instanceof Device_UsbXbox360
                && device.sendCommandWithData(0, new byte[]{0, (byte) leftLevel, (byte) rightLevel, 0, 0, 0});
    }

    /**
     * Motor levels 0-1.
     */
    public boolean setMotor(int controllerID, float leftLevel, float rightLevel) {
        return setMotor(controllerID, Math.round(leftLevel * 255), Math.round(rightLevel * 255));
    }

    public boolean setMode(String mac, byte mode) {
        BaseDevice device = get(mac);
        if (device != null) {
            device.setMode(mode);
        }
        return device != null;
    }

    public boolean setLight(int controllerID, byte r, byte g, byte b) {
        Log.e(TAG, "setLight: pads here have no colour light");
        return false;
    }

    private BaseDevice get(String mac) {
        synchronized (devices) {
            return devices.get(mac);
        }
    }

    private BaseDevice getByControllerID(int controllerID) {
        for (BaseDevice device : list(null)) {
            if (device.getState() != BaseDevice.STATE_NONE && device.getControllerID() == controllerID) {
                return device;
            }
        }
        return null;
    }

    private List<BaseDevice> list(String mac) {
        synchronized (devices) {
            List<BaseDevice> result = new ArrayList<>();
            for (BaseDevice device : devices.values()) {
                if (mac == null || mac.equals(device.getMac())) {
                    result.add(device);
                }
            }
            return result;
        }
    }
}
