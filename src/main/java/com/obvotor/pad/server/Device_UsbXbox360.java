/*
 * Drives a wired USB gamepad over two interrupt endpoints. isValidUsbDevice screens devices by
 * vendor/product pair and interface layout. startConnecting opens the device, claims one interface
 * and starts a reader thread. run passes each 32-byte input report to onData, which turns type-0
 * reports into key and motion callbacks. Mode and LED commands are built by sendCommandWithData
 * and sent by write on the output endpoint, under the same object lock that connect and disconnect
 * hold while they set or clear the connection fields.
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
import android.util.Log;

import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadStateEvent;
import com.obvotor.pad.server.UsbProtocol.BaseCmd;
import com.obvotor.pad.server.UsbProtocol.KeyInfo;
import com.obvotor.pad.server.UsbProtocol.LedCmd;
import com.obvotor.pad.server.UsbProtocol.ModeCmd;
import com.obvotor.pad.util.ByteFormat;

import java.nio.ByteBuffer;
import java.util.TimerTask;

/**
 * 支持的USB设备
 */
public class Device_UsbXbox360 extends BaseDevice implements Runnable {
	public static final String TAG = "Device_UsbXbox360";
    /**
     * Vendor and product id pairs accepted by isValidUsbDevice; both ids must match the same row.
     */
    public final static int[][] VALID_DEVICES = {
        {0x1430, 0xf801}, 
        {0x45e, 0x28e}};
    /**
     * Index of the interface that is both checked and claimed; it is static, so every instance
     * shares it.
     */
    private static int interfaceIndex = 0;
    private UsbDevice usbDevice;
    private UsbDeviceConnection connection;
    private UsbManager usbManager;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    /**
     * Last parsed report, passed to the next report through setPrevious; it is null until the
     * first type-0 report has been parsed.
     */
    private KeyInfo lastKeyInfo = null;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public Device_UsbXbox360(Context context, IPadCallback callback, UsbDevice device) {
    	// The id given to the base class joins the decimal vendor and product ids, e.g. 0x45e and
    	// 0x28e give "1118.654".
    	super(context, callback, device.getVendorId() + "." + device.getProductId());
    	setName("xbox360");
    	
    	usbDevice = device;
    	
		usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		
		this.deviceName = usbDevice.getDeviceName();
	}

    /**
     * Returns true only when the device matches a VALID_DEVICES pair, has exactly 4 interfaces,
     * and its interface at interfaceIndex has exactly 2 endpoints that are both interrupt type; a
     * null device gives false. A failed check moves on to the next pair instead of returning.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean isValidUsbDevice(UsbDevice device){
    	boolean ret = false;
    	
    	if (device != null) {
    		// Logged at error level for every device checked, matching or not.
    		Log.e(TAG, "VendorId " + device.getVendorId() + " ProductId " + device.getProductId() + " Interface counts "+ device.getInterfaceCount());
    		
	    	for (int i=0; i<VALID_DEVICES.length; i++) {
	    		int[] vid_pid = VALID_DEVICES[i];
	    		
	    		if ((device.getVendorId() == vid_pid[0]) && (device.getProductId() == vid_pid[1])) {
	                if (device.getInterfaceCount() != 4) {
	                    Log.e(TAG, "isValidUsbDevice: could not find interface " + device.getInterfaceCount());
	                    continue;
	                }

	                UsbInterface mmInterface = device.getInterface(interfaceIndex);

	                if (mmInterface.getEndpointCount() != 2) {
	                    Log.e(TAG, "isValidUsbDevice: could not find endpoint" + mmInterface.getEndpointCount());
	                    continue;
	                }

	                UsbEndpoint ep0 = mmInterface.getEndpoint(0);
	                UsbEndpoint ep1 = mmInterface.getEndpoint(1);

	                // Only the transfer type is checked; startConnecting reads from endpoint 0 and
	                // writes to endpoint 1.
	                if ((ep0.getType() != UsbConstants.USB_ENDPOINT_XFER_INT) || (ep1.getType() != UsbConstants.USB_ENDPOINT_XFER_INT)) {
	                    Log.e(TAG, "isValidUsbDevice: endpoint is not interrupt type");
	                    continue;
	                }
	                
	                ret = true;
	                break;
	    		}
	    	}
    	}
    	
    	return ret;
    }
	
	/**
	 * Runs the base-class teardown first, then reports the state change and closes the connection;
	 * each step has its own try, so a failing callback still lets the connection close.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public synchronized void disconnect() {
		super.disconnect();

		Log.d(TAG, "disConnect");
		
		PadStateEvent stateEvent = new PadStateEvent(System.currentTimeMillis(), controllerID, 0, 0);
		stateEvent.setMac(mac);
		try{
			callback.onStateEvent(stateEvent);
		}catch (Exception e) {
			e.printStackTrace();
		}
		try{
			if (connection != null) {
				connection.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On success, stores the connection and endpoints, starts the reader thread and reports the
	 * connected state. On failure, including any exception, it closes whatever was opened, clears
	 * all four fields and sets state 0.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public synchronized void startConnecting() {
		super.startConnecting();

		Log.d(TAG, "connect");
		
		UsbDeviceConnection mUsbDeviceConnection = null;
		UsbInterface mUsbInterface = null;
		state = 2;
		// Resetting the id to -1 also sends an LED command through setControllerID, with LED byte
		// 0 (-1 + 1).
		setControllerID(-1);

		try{
			mUsbInterface = usbDevice.getInterface(interfaceIndex);
			mUsbDeviceConnection = usbManager.openDevice(usbDevice);

			// openDevice returns null when the device cannot be opened; force true lets Android
			// detach a kernel driver that holds the interface.
			if (mUsbDeviceConnection != null && mUsbDeviceConnection.claimInterface(mUsbInterface, true)) {
				Log.d(TAG, "open SUCCESS");
				
				usbInterface = mUsbInterface;
				connection = mUsbDeviceConnection;
				inEndpoint = usbInterface.getEndpoint(0);
				outEndpoint = usbInterface.getEndpoint(1);
				
				// The thread reads the connection and inEndpoint fields set just above, so it must
				// start after them.
				Thread readThread = new Thread(this);
				readThread.start();

				setState2(3);
				
				PadStateEvent event = new PadStateEvent(System.currentTimeMillis(), controllerID, 1, 1);
				event.setMac(mac);
				try {
					callback.onStateEvent(event);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.d(TAG, "open FAIL");
				if (mUsbDeviceConnection != null) {
					mUsbDeviceConnection.close();
				}
				usbInterface = null;
				connection = null;
				inEndpoint = null;
				outEndpoint = null;
				setState2(0);
			}
		}catch (Exception e) {
			Log.d(TAG, "open FAIL");
			if (mUsbDeviceConnection != null) {
				mUsbDeviceConnection.close();
			}
			usbInterface = null;
			connection = null;
			inEndpoint = null;
			outEndpoint = null;
			setState2(0);
		}
	}

	/**
	 * Reuses one UsbRequest: each pass clears the buffer, queues it on inEndpoint and waits. Only
	 * when requestWait returns this same request is the whole 32-byte backing array handed to
	 * onData, even for a shorter report. Any other result ends the loop and closes the request.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void run() {
        Log.d(TAG, "Read thread start.");
        ByteBuffer buffer = ByteBuffer.allocate(32);
        UsbRequest request = new UsbRequest();
        request.initialize(connection, inEndpoint);
        while (true) 
        {
            buffer.clear();		
            request.queue(buffer, buffer.capacity());
			
            if (connection.requestWait() == request) {
				onData(buffer.array());
            } else {
                Log.e(TAG, "read requestWait failed, exiting");
                break;
            }
        }
        request.close();
        Log.e(TAG, "mIsConnecting is " + "false");
	}

	/**
	 * Reports success only when every byte went out within the 3000 ms timeout; while connection
	 * is null it returns false without sending.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected boolean write(byte[] data) {
		boolean sent = false;
		
		synchronized (this) {
            if (connection == null) {
                Log.e(TAG, "mUsbDeviceConnection is null");
            } else {
                int bytesSent = connection.bulkTransfer(outEndpoint, data,
                		data.length, 3000);
                if (bytesSent == data.length) {
                	sent = true;
                }
            }
		}
		
		return sent;
	}
	@Override
	public boolean sendCommand(int type) {
		// Sends the command with no parameters.
		return sendCommandWithData(type, null);
	}	
	/**
	 * 
	 * @param type
	 * 0: mode
	 * 1: led
	 */
	@Override
	public boolean sendCommandWithData(int type, byte[] params) {
		// Type 0 builds a ModeCmd and type 1 an LedCmd; any other type returns false without
		// writing, and an exception while building or sending is logged and also yields false.
		Log.d(TAG, "execCommand: type = " + type);
		boolean success = false;
		
		switch (type) {
		case 0:
			try {
				BaseCmd cmd = new ModeCmd();
				cmd.setData(params);
				Log.d(TAG, ByteFormat.toHex(cmd.getBytes()));
				
				success = write(cmd.getBytes());
			} catch (Exception e) {
				Log.e(TAG, mac+ " type " + type + " sendMessage fail: "
						+ e.toString());
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				BaseCmd cmd = new LedCmd();
				cmd.setData(params);
				Log.d(TAG, ByteFormat.toHex(cmd.getBytes()));
				
				success = write(cmd.getBytes());
			} catch (Exception e) {
				Log.e(TAG, mac+ " type " + type + " sendMessage fail: "
						+ e.toString());
				e.printStackTrace();
			}
			break;
		}

		return success;
	}

	/**
	 * Ignores null or 1-byte input. At most once per 5000 ms it schedules a task 100 ms later that
	 * holds the wake lock for 10 s, so steady input renews it about every 5 s. Only reports whose
	 * first byte is 0x00 are parsed, and every accepted buffer is logged as hex.
	 */
	@Override
	protected void onData(byte[] data) {
		if (data != null && data.length >= 2) {
			if (System.currentTimeMillis() - lastSendTime > 5000) {
				lastSendTime = System.currentTimeMillis();
				// 100毫秒之后点亮
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						wakeLock.acquire(10 * 1000);
					}
				}, 100);
			}

			byte msgType = data[0];
			try {
				switch (msgType) {
				case 0x00:
					KeyInfo info = new KeyInfo();
					info.setControllerId(controllerID);
					if (info.parse(data)) {
						// The link to the previous report is set before the events are read and
						// cleared before storing, so lastKeyInfo never holds a chain of older
						// reports.
						info.setPrevious(lastKeyInfo);
						
						for (PadKeyEvent keyEvent : info.getKeyEvents()) {
							callback.onKeyEvent(keyEvent);
							// Marks the key as down when the event action is 0.
							keysMap.put(keyEvent.getKeyCode(), keyEvent.getAction() == 0);
						}
						
						for (PadMotionEvent motionEvent : info.getMotionEvents()) {
							callback.onMotionEvent(motionEvent);
						}
						info.setPrevious(null);
						lastKeyInfo = info;
					}
					break;
				}
				Log.d(TAG, ByteFormat.toHex(data));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Every id change, including the -1 reset in startConnecting, also sends an LED command.
     */
    @Override
    public void setControllerID(int controllerID) {
    	super.setControllerID(controllerID);
    	sendControllerLed(controllerID);
    }
    
    /**
     * The single LED data byte is controllerID + 1, e.g. id 0 gives 1 and id 3 gives 4.
     */
    public void sendControllerLed(int controllerID) {
    	byte[] buffer = new byte[1];
    	buffer[0] = (byte)(controllerID + 1);
    	sendCommandWithData(1, buffer);
    }
}
