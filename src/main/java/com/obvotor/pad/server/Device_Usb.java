/*
 * Drives a USB controller through Android's USB host API. A static check picks an interface with
 * two interrupt endpoints, and the constructor records that index. startConnecting opens the
 * device, claims the interface, posts message 1 to a main-looper handler, and starts a reader
 * thread running run(). The handler then schedules a query after 500 ms and a connected state
 * event after 1000 ms. The reader hands each 32-byte IN transfer to onData, which turns key
 * reports into key and motion callbacks and query replies into a stored uuid. Commands built by
 * protocol classes go out through write() on the OUT endpoint, and disconnect reports state 0 and
 * closes the connection.
 */
package com.obvotor.pad.server;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.obvotor.pad.util.ByteFormat;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.TimerTask;

public class Device_Usb extends BaseDevice implements Runnable {
    public static final String TAG = "Device_Usb";
    /**
     * Each row is a vendor id and product id pair, and isValidUsbDevice accepts a device only when
     * both values match the same row.
     */
    public static final int[][] VALID_DEVICES = new int[][]{
            {6421, 59},
            {8213, 258}
    };

    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private UsbInterface claimedInterface;
    private UsbDeviceConnection connection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private Handler messageHandler = null;
    /**
     * Starts at 3 and is overwritten by every isValidUsbDevice call, for all instances.
     */
    private static int interfaceIndex = 3;
    /** The interface index that the check found for this device. */
    private int usbInterfaceIndex;
    private KeyReport lastKeyReport = null;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean isValidUsbDevice(UsbDevice usbDevice) {
        // A null device is rejected before any id is read.
        if (usbDevice == null) {
            return false;
        } else {
            Log.e(TAG, "VendorId " + usbDevice.getVendorId() + " ProductId " + usbDevice.getProductId() + " Interface counts "+usbDevice.getInterfaceCount());
            for (int i = 0; i < VALID_DEVICES.length; i++) {
                if (usbDevice.getVendorId() == VALID_DEVICES[i][0]
                        && usbDevice.getProductId() == VALID_DEVICES[i][1]) {
                    // Devices with at most three interfaces have no index 3, so index 2 is used.
                    // interfaceIndex is static and shared, so each device keeps the index of its
                    // own check in usbInterfaceIndex.
                    interfaceIndex = usbDevice.getInterfaceCount() <= 3 ? 2 : 3;
                    UsbInterface intf = usbDevice.getInterface(interfaceIndex);
                    // Try the other interface index if this one does not have two endpoints
                    if(intf.getEndpointCount()!=2){
                        // Worked case: with four interfaces the check tries index 3 and falls back
                        // to 2; with three or fewer it starts at 2 and has no other index to try,
                        // so it moves on to the next row.
                        if(interfaceIndex==3){
                            interfaceIndex = 2;
                        }else if(usbDevice.getInterfaceCount()>3){
                            interfaceIndex = 3;
                        }else{
                            continue;
                        }
                        intf = usbDevice.getInterface(interfaceIndex);
                        if(intf.getEndpointCount()!=2){
                            Log.e(TAG, "isValidUsbDevice: could not find endpoint"+intf.getEndpointCount());
                            continue;
                        }
                    }
                    // Endpoints are taken by position, 0 as input and 1 as output. Direction is
                    // not checked, only that both use interrupt transfer, and the first row that
                    // passes returns true.
                    UsbEndpoint inpoint = intf.getEndpoint(0);
                    UsbEndpoint outpoint = intf.getEndpoint(1);
                    if (inpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT && outpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                        return true;
                    }else{
                        Log.e(TAG, "isValidUsbDevice: endpoint is not interrupt type");
                    }
                }
            }
            // Reached when no row matches or no tried interface has two interrupt endpoints.
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Device_Usb(Context context, IPadCallback callback, UsbDevice usbDevice) {
        // The identifier joins vendor and product id with a dot, so vendor 8213 and product 258
        // give "8213.258".
        super(context, callback, usbDevice.getVendorId() + "." + usbDevice.getProductId());
        this.usbDevice = usbDevice;
        // Called only for its side effect on the shared interfaceIndex; the next line copies it at
        // once, so later checks of other devices do not change this instance's index.
        isValidUsbDevice(usbDevice);
        usbInterfaceIndex = interfaceIndex;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        deviceName = usbDevice.getDeviceName();
        // Runs on the main looper; message 1 is posted only by startConnecting after the interface
        // is claimed.
        messageHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // After 500 ms a query (type 6) is sent, and its reply is handled by the
                        // 0x06 case of onData.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                sendCommand(0x06);
                            }
                        }, 500);
                        connectTime = System.currentTimeMillis();
                        // After 1000 ms keepAlive is set, which the enable and disable cases of
                        // sendCommandWithData require, and state (1, 1) is reported to the
                        // callback.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                keepAlive = true;
                                PadStateEvent pe = new PadStateEvent(System.currentTimeMillis(), controllerID, 1, 1);
                                pe.setMac(mac);
                                try {
                                    Device_Usb.this.callback.onStateEvent(pe);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }, 1000);
                        break;

                }
            }
        };
    }


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public synchronized void disconnect() {
        // The base class runs first, then the state-0 event is sent before the connection is
        // closed.
        super.disconnect();
        Log.d(TAG, "disConnect");
        PadStateEvent pe = new PadStateEvent(System.currentTimeMillis(), controllerID, 0, 0);
        pe.setMac(mac);
        try {
            // 处理通知
            callback.onStateEvent(pe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public synchronized void startConnecting() {
        super.startConnecting();
        Log.d(TAG, "connect");
        // State is 2 while opening, then setState2 moves it to 3 on success or 0 on failure.
        state = 2;
        // 重置控制器编号
        setControllerID(-1);
        UsbDeviceConnection device = null;
        try {
            UsbInterface intf = usbDevice.getInterface(usbInterfaceIndex);
            device = usbManager.openDevice(usbDevice);
            // Passing true lets Android detach any kernel driver bound to the interface so the
            // claim can succeed.
            if (device != null && device.claimInterface(intf, true)) {
                Log.d(TAG, "open SUCCESS");

                setState2(3);

                claimedInterface = intf;
                connection = device;
                // Uses the same endpoint order as isValidUsbDevice: 0 for reading, 1 for writing.
                inEndpoint = claimedInterface.getEndpoint(0);
                outEndpoint = claimedInterface.getEndpoint(1);

                // 发送处理器消息
                messageHandler.obtainMessage(1).sendToTarget();
                // The thread runs this object's run(), so it must start only after connection and
                // inEndpoint are assigned.
                Thread writeThread = new Thread(this);
                writeThread.start();
            } else {
                Log.d(TAG, "open FAIL");
                if (device != null) {
                    device.close();
                }
                // Clearing the fields makes write() return false instead of using a half-open
                // device.
                claimedInterface = null;
                connection = null;
                inEndpoint = null;
                outEndpoint = null;
                setState2(0);
            }
        } catch (Exception e) {
            // Exceptions, such as from getInterface with an index the device lacks, get the same
            // cleanup as a refused open.
            Log.d(TAG, "open FAIL");
            if (device != null) {
                device.close();
            }
            claimedInterface = null;
            connection = null;
            inEndpoint = null;
            outEndpoint = null;
            setState2(0);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void run() {
        Log.d(TAG, "Read thread start.");
        // 64 / 2 gives a 32-byte buffer, and each request is queued for that same length.
        ByteBuffer objData = ByteBuffer.allocate(64 / 2);
        UsbRequest objRead = new UsbRequest();
        objRead.initialize(connection, inEndpoint);
        while (true) {
            objData.clear();
            objRead.queue(objData, 64 / 2);
            // requestWait blocks until a queued request on this connection completes. Any result
            // other than this request ends the loop and the thread.
            if (connection.requestWait() == objRead) {
                // The whole 32-byte backing array is passed on, whatever length the transfer
                // filled.
                onData(objData.array());
            } else {
                Log.e(TAG, "read requestWait failed, exiting");
                break;
            }
        }
        objRead.close();
        Log.e(TAG, "mIsConnecting is false");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected boolean write(byte[] aBuffer) {
        // Shares the object's monitor with startConnecting and disconnect, so a write cannot
        // overlap opening or closing the connection.
        synchronized (this) {
            if (connection == null) {
                Log.e(TAG, "mUsbDeviceConnection is null");
                return false;
            }

            // Waits up to 3000 ms; a short count or a negative failure code both make the write
            // count as failed.
            int len = connection.bulkTransfer(outEndpoint, aBuffer, aBuffer.length, 3000);
            if (len != aBuffer.length) {
                return false;
            } else {
                return true;
            }
        }

    }

    @Override
    public boolean sendCommand(int type) {
        return sendCommandWithData(type, null);
    }

    @Override
    public boolean sendCommandWithData(int type, byte[] data) {
        boolean result = false;
        Log.d(TAG, "execCommand: type = " + type);
        try {
            // Type 8 enables and type 0 disables, each only when keepAlive is set and not paused.
            // The connected flag makes a repeated enable or disable a no-op returning false. Type
            // 2 sends data and type 6 queries; any other type returns false.
            switch (type) {
                case 8:
                    if (keepAlive && !paused && !connected) {
                        Command command = new EnableCommand();
                        command.setContent(new byte[]{1});
                        boolean write = write(command.toBytes());
                        if (write) {
                            Log.d(TAG, mac + "  " + ByteFormat.toHex(command.toBytes()));
                            connected = true;
                            return true;
                        }
                    }
                    break;
                case 0:
                    if (keepAlive && !paused && connected) {
                        Command command = new DisableCommand();
                        command.setContent(new byte[]{0});
                        boolean write = write(command.toBytes());
                        if (write) {
                            Log.d(TAG, mac + "  " + ByteFormat.toHex(command.toBytes()));
                            connected = false;
                            return true;
                        }
                    }
                    break;
                case 2:
                    Command command = new DataCommand();
                    command.setContent(data);

                    Log.d(TAG, ByteFormat.toHex(command.toBytes()));
                    result = write(command.toBytes());
                    break;
                case 6:
                    // A query carries no content.
                    command = new QueryCommand();
                    result = write(command.toBytes());
                    Log.d(TAG, ByteFormat.toHex(command.toBytes()));
                    break;
            }
        } catch (Exception ex) {
            // On any exception the result stays false.
            Log.e(TAG, mac + " type " + type + " sendMessage fail: " + ex.toString());
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onData(byte[] data) {
        // Byte 2 holds the report type, so reports shorter than three bytes are dropped.
        if (data == null || data.length < 3) {
            return;
        }
        // Limits wake lock requests to one per 5000 ms. Reports arriving every 10 ms still
        // schedule only one 10-second acquire every five seconds.
        if (System.currentTimeMillis() - lastSendTime > 5000) {
            lastSendTime = System.currentTimeMillis();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    wakeLock.acquire(10000);
                }
            }, 100);
        }
        byte type = data[2];
        try {
            switch (type) {
                case 0x01:
                    KeyReport keyInfo = new KeyReport();
                    // The controller id is set before parsing so the events built from this report
                    // carry it.
                    keyInfo.setControllerId(controllerID);
                    boolean isKeyInfoValid = keyInfo.parse(data);
                    if (isKeyInfoValid) {
                        // The previous report stays attached while key and motion events are read.
                        // It is detached before this report is stored, so stored reports do not
                        // link into a chain.
                        keyInfo.setPrevious(lastKeyReport);
                        List<PadKeyEvent> keyList = keyInfo.getKeyEvents();
                        for (PadKeyEvent pk : keyList) {
                            callback.onKeyEvent(pk);
                            // Records true for keys whose event action is 0 and false otherwise.
                            keysMap.put(pk.getKeyCode(), pk.getAction() == 0);
                        }
                        List<PadMotionEvent> motionList = keyInfo.getMotionEvents();
                        for (PadMotionEvent pm : motionList) {
                            callback.onMotionEvent(pm);
                        }
                        keyInfo.setPrevious(null);
                        lastKeyReport = keyInfo;
                    }
                    break;
                case 0x06:
                    Log.d(TAG, ByteFormat.toHexWithSeparator(data, "-"));
                    // Drops the first nine characters of the separated hex text. With two hex
                    // digits per byte and a one-character separator, that removes the first three
                    // bytes and the separator after them.
                    uuid = ByteFormat.toHexWithSeparator(data, "-").substring(9);
                    // 保存连接记录
                    saveConnectRecord();
                    break;
                default:
                    // Other report types are only logged.
                    Log.d(TAG, ByteFormat.toHex(data));
                    break;
            }

        } catch (Exception e) {
            // Parsing or callback errors are caught here, so the reader loop in run() keeps going.
            e.printStackTrace();
        }
    }

}
