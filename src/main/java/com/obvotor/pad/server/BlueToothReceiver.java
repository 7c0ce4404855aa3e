package com.obvotor.pad.server;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvotor.pad.prefs.PrefStore;

/**
 * Follows the Bluetooth links: a link to one of the two last connected pads brings the pad
 * service's connection back, a dropped link ends it.
 */
public class BlueToothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Log.d("BlueToothReceiver", "onReceive: action = " + action + ", device = " + device);
        if (device == null) {
            return;
        }
        String mac = device.getAddress();
        String padAction = null;
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            PrefStore prefs = PrefStore.getInstance(context);
            if (mac.equals(prefs.getString("device_last_connect")) || mac.equals(prefs.getString("device_last_connect_2"))) {
                padAction = "com.obvotor.pad.server.PadService.Connect";
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)
                || BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
            padAction = "com.obvotor.pad.server.PadService.Disconnect";
        }
        if (padAction != null) {
            Intent service = new Intent(context, GamePadService.class);
            service.setAction(padAction);
            service.putExtra(BaseDevice.PARAM_MAC, mac);
            context.startService(service);
        }
    }
}
