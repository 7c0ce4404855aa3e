/*
 * Hosts the gamepad back end: it registers receivers for Bluetooth, home-key and USB broadcasts,
 * turns start intents into DeviceManager calls, and exposes the same manager to client apps
 * through an IPadCommand binder. Every entry point fetches the DeviceManager singleton with this
 * service as context, so all connections and callbacks are kept there. On creation it broadcasts a
 * stop request tagged with its own package name. Any running copy of HomeKeyReceiver in another
 * package treats that as an order to stop its own service. onDestroy unregisters the receivers and
 * disconnects all devices.
 */
package com.obvotor.pad.server;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.IPadCommand;
import com.obvotor.pad.PadInfo;

public class GamePadService extends Service {
    private BlueToothReceiver bluetoothReceiver = new BlueToothReceiver();
    private HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver();
    private UsbReceiver usbReceiver = new UsbReceiver();

	@Override
	public void onCreate() {
		Log.d("GamePadService", "onCreate");
		
		// Bluetooth discovery, link and UUID events go to BlueToothReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_UUID);
		registerReceiver(bluetoothReceiver, filter);

        // Close-system-dialogs and the stop broadcast go to HomeKeyReceiver.
        IntentFilter filter_Other = new IntentFilter();
		filter_Other.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter_Other.addAction("com.obvotor.pad.server.PadService.Stop");
		registerReceiver(homeKeyReceiver, filter_Other);

        // The permission action is the one UsbReceiver puts in its permission PendingIntent, so
        // the grant result is delivered to usbReceiver.
        IntentFilter filter_Usb = new IntentFilter();
		filter_Usb.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter_Usb.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter_Usb.addAction("com.obvotor.pad.server.action.USB_DEVICE_PERMISSION");
		registerReceiver(usbReceiver, filter_Usb);
		
		// Sent after homeKeyReceiver is registered, so this service's own receiver also gets it
		// and ignores it because the package names match.
		Intent intent = new Intent();
		intent.setAction("com.obvotor.pad.server.PadService.Stop");
		intent.putExtra("PACKAGE_NAME", getApplicationContext().getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Dispatches on the intent action. mac comes from the "param_mac" extra; the USB actions read
	 * the UsbDevice instead. SppOff and Home both issue execCommand(0, null, null). START_STICKY
	 * asks Android to recreate the service after it is killed, and then it can be called with a
	 * null intent, which the check above skips.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)) {
				String mac = intent.getStringExtra("param_mac");

				if (action.equals("com.obvotor.pad.server.PadService.Connect")) {
					DeviceManager.getInstance(this).connect(mac, true);
				} else if (action.equals("com.obvotor.pad.server.PadService.Disconnect")) {
					DeviceManager.getInstance(this).disConnect(mac);
				}else if (action.equals("com.obvotor.pad.server.PadService.Connect.Normal")) {
					DeviceManager.getInstance(this).connectNormal(mac);
				}else if (action.equals("com.obvotor.pad.server.PadService.Connect.BLE")) {
					DeviceManager.getInstance(this).connectBle(mac);
				}else if (action.equals("com.obvotor.pad.server.PadService.SppOff")) {
					DeviceManager.getInstance(this).execCommand(0, null, null);
				}else if (action.equals("com.obvotor.pad.server.action.USB_DEVICE_CONNECTED")) {
					UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					DeviceManager.getInstance(this).connect(device);
				}else if (action.equals("com.obvotor.pad.server.action.USB_DEVICE_DISCONNECTED")) {
					UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					DeviceManager.getInstance(this).disconnect(device);
				}else if (action.equals("com.obvotor.pad.server.PadService.Home")) {
					DeviceManager.getInstance(this).execCommand(0, null, null);
				}
			}
		}
		return START_STICKY;
	}

	/**
	 * Returned from onBind; every method forwards its arguments to DeviceManager and returns the
	 * result unchanged.
	 */
	private final IPadCommand.Stub binder = new IPadCommand.Stub() {

		@Override
		public void registerCallback(IPadCallback callback, String filterPackage) throws RemoteException {
			DeviceManager.getInstance(GamePadService.this).registerCallback(callback, filterPackage);
		}
		
		@Override
		public void unRegisterCallback(IPadCallback callback, String filterPackage) throws RemoteException {
			DeviceManager.getInstance(GamePadService.this).unRegisterCallback(callback, filterPackage);		
		}
		
		@Override
		public int execCommand(int type, String mac, byte[] params) throws RemoteException {
			return DeviceManager.getInstance(GamePadService.this).execCommand(type, mac, params);
		}
		
        @Override
        public PadInfo[] getPadList() throws RemoteException {
			return DeviceManager.getInstance(GamePadService.this).getPadList();
        }

		@Override
		public boolean isKeysDown(int controllerID, int[] keyCodes) throws RemoteException {
			return DeviceManager.getInstance(GamePadService.this).isKeysDown(controllerID, keyCodes);
		}
		
		@Override
		public boolean setName(String mac, byte[] params) throws RemoteException {
			return DeviceManager.getInstance(GamePadService.this).setName(mac, params);
		}
		
		@Override
		public boolean ota(String mac, byte[] params) throws RemoteException {
			return DeviceManager.getInstance(GamePadService.this).ota(mac, params);
		}
		
		@Override
		public boolean setMotor(int controllerID, int leftLevel, int rightLevel)
				throws RemoteException {
			return DeviceManager.getInstance(GamePadService.this).setMotor(controllerID, leftLevel, rightLevel);
		}

		@Override
		public boolean setVibrate(int controllerID, float leftLevel, float rightLevel)
				throws RemoteException {
			// setVibrate passes its float levels to DeviceManager.setMotor, the same method name
			// setMotor uses for integer levels.
			return DeviceManager.getInstance(GamePadService.this).setMotor(controllerID, leftLevel, rightLevel);
		}
		
		@Override
		public boolean setMode(String mac, byte mode) throws RemoteException {
			return DeviceManager.getInstance(GamePadService.this).setMode(mac, mode);
		}
		
		@Override
		public boolean setLight(int controllerID, byte r, byte g, byte b) throws RemoteException {
			return DeviceManager.getInstance(GamePadService.this).setLight(controllerID, r, g, b);
		}
	};

	@Override
	public IBinder onBind(Intent intent)  {
		Log.i("GamePadService", "onBind");
		return binder;
	}

	@Override
	public void onDestroy() {
		Log.i("GamePadService", "onDestroy");
        // Receivers are unregistered first, so they stop handing in events before all devices are
        // disconnected.
        unregisterReceiver(bluetoothReceiver);
        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(usbReceiver);
        
        DeviceManager.getInstance(this).disConnect();
        
		super.onDestroy();
	}
}
