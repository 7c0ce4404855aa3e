/*
 * Turns USB attach, detach and permission-result broadcasts into start intents for GamePadService,
 * but only for devices that Device_Usb or Device_UsbXbox360 accepts. An attached device that
 * already has permission goes straight to the connected action. Otherwise permission is requested,
 * and the connected action follows when the grant broadcast reports true. Detach maps to the
 * disconnected action.
 */
package com.obvotor.pad.server;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

public class UsbReceiver extends BroadcastReceiver {

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		Log.d("UsbReceiver", "onReceive: action = " + action + ", device = " + device);
		
		// Broadcasts for any other device, detach included, are ignored.
		if (Device_Usb.isValidUsbDevice(device) || Device_UsbXbox360.isValidUsbDevice(device)) {
			if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				handleAttached(context, device);
			}else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				handleDetached(context, device);
			}else if ("com.obvotor.pad.server.action.USB_DEVICE_PERMISSION".equals(action)) {
				 boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
				 if (granted) {
					 handlePermissionGranted(context, device);
				 }else {
					 Log.e("UsbReceiver", "Device permission denied!");
				 }
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void handleAttached(Context context, UsbDevice device){
		Log.d("UsbReceiver", "onDeviceAttached");
		UsbManager usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		
		if (usbManager.hasPermission(device)) {
			//Already permitted to access the device.
			startPadService(context, device, "com.obvotor.pad.server.action.USB_DEVICE_CONNECTED");
		}else {
		    // The grant result comes back as a broadcast with this action, carrying the device and
		    // EXTRA_PERMISSION_GRANTED, and is handled by onReceive above.
		    PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent("com.obvotor.pad.server.action.USB_DEVICE_PERMISSION"), 0);
			usbManager.requestPermission(device,pi);
		}
	}   

	private void handleDetached(Context context, UsbDevice device){
		Log.d("UsbReceiver", "onDeviceDetached");
		
		startPadService(context, device, "com.obvotor.pad.server.action.USB_DEVICE_DISCONNECTED");
	}   
	
	private void handlePermissionGranted(Context context, UsbDevice device){
		Log.d("UsbReceiver", "onPermissionGranted");
		
		startPadService(context, device, "com.obvotor.pad.server.action.USB_DEVICE_CONNECTED");
	}   
	
	/**
	 * The device is stored under "device", the key that UsbManager.EXTRA_DEVICE names, which is
	 * where GamePadService.onStartCommand reads it back.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void startPadService(Context context, UsbDevice device, String action) {
		Log.d("UsbReceiver", "startPadService: action = " + action);
		Intent intent = new Intent(context, GamePadService.class);
		intent.putExtra("device", device);
		intent.setAction(action);
		context.startService(intent);
	}

}
