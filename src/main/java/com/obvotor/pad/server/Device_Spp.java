package com.obvotor.pad.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadStateEvent;
import com.obvotor.pad.server.protocol.Command;
import com.obvotor.pad.server.protocol.DataCommand;
import com.obvotor.pad.server.protocol.DisableCommand;
import com.obvotor.pad.server.protocol.EnableCommand;
import com.obvotor.pad.server.protocol.KeyReport;
import com.obvotor.pad.server.protocol.QueryCommand;

import java.io.DataInputStream;
import java.util.UUID;

/**
 * A Bluetooth pad on the serial port profile. It speaks the USB pad's packets: 32-byte reports in,
 * the same commands out.
 */
public class Device_Spp extends BaseDevice implements Runnable {
    private static final String TAG = "Device_Spp";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket socket;
    private KeyReport lastKeyReport = null;

    public Device_Spp(Context context, IPadCallback callback, String mac) {
        super(context, callback, mac);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Connects on its own thread, which then reads the reports until the link drops.
     */
    @Override
    public synchronized void startConnecting() {
        super.startConnecting();
        new Thread(this).start();
    }

    @Override
    public void run() {
        DataInputStream in;
        try {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
            deviceName = device.getName();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            in = new DataInputStream(socket.getInputStream());
        } catch (Exception e) {
            Log.e(TAG, mac + " connect fail: " + e);
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ce) {
                ce.printStackTrace();
            }
            setState2(STATE_NONE);
            return;
        }
        setState2(STATE_CONNECTED);
        connectTime = System.currentTimeMillis();
        keepAlive = true;
        rememberLastDevice();
        sendState(1);
        byte[] report = new byte[32];
        try {
            while (true) {
                in.readFully(report);
                onData(report.clone());
            }
        } catch (Exception e) {
            Log.e(TAG, mac + " read ends: " + e);
        }
        if (getState() != STATE_NONE) {
            disconnect();
        }
    }

    private void sendState(int state) {
        PadStateEvent pe = new PadStateEvent(System.currentTimeMillis(), controllerID, state, state);
        pe.setMac(mac);
        try {
            callback.onStateEvent(pe);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void disconnect() {
        super.disconnect();
        sendState(0);
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected synchronized boolean write(byte[] data) {
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            return true;
        } catch (Exception e) {
            Log.e(TAG, mac + " write fail: " + e);
            return false;
        }
    }

    /**
     * Types as on the USB pad: 8 enable, 0 disable (each only while kept alive and not paused),
     * 2 data, 6 query.
     */
    @Override
    public boolean sendCommandWithData(int type, byte[] data) {
        boolean live = keepAlive && !paused;
        Command command = type == 8 && live && !connected ? new EnableCommand()
                : type == 0 && live && connected ? new DisableCommand()
                : type == 2 ? new DataCommand() : type == 6 ? new QueryCommand() : null;
        if (command == null) {
            return false;
        }
        command.setContent(type == 8 ? new byte[]{1} : type == 0 ? new byte[]{0} : data);
        boolean sent = write(command.toBytes());
        if (sent && (type == 8 || type == 0)) {
            connected = type == 8;
        }
        return sent;
    }

    @Override
    protected void onData(byte[] data) {
        try {
            if (data[2] == 0x01) {
                KeyReport report = new KeyReport();
                report.setControllerId(controllerID);
                if (report.parse(data)) {
                    report.setPrevious(lastKeyReport);
                    for (PadKeyEvent pk : report.getKeyEvents()) {
                        callback.onKeyEvent(pk);
                        keysMap.put(pk.getKeyCode(), pk.getAction() == 0);
                    }
                    for (PadMotionEvent pm : report.getMotionEvents()) {
                        callback.onMotionEvent(pm);
                    }
                    report.setPrevious(null);
                    lastKeyReport = report;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
