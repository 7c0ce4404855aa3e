package com.obvotor.pad.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.obvotor.pad.ControllerListener;
import com.obvotor.pad.IPadCommand;
import com.obvotor.pad.PadInfo;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadSensorEvent;
import com.obvotor.pad.PadServiceBinder;
import com.obvotor.pad.PadStateEvent;
import com.obvotor.pad.prefs.PrefStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@RunWith(RobolectricTestRunner.class)
public class GamePadServiceTest {
    private static final int A = KeyEvent.KEYCODE_BUTTON_A;
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private Application app;
    private GamePadService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DeviceManager.instance = null;
        Field binder = PadServiceBinder.class.getDeclaredField("instance");
        binder.setAccessible(true);
        binder.set(null, null);
        ServiceController<GamePadService> sc = Robolectric.buildService(GamePadService.class).create();
        service = sc.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GamePadService.class), service.onBind(new Intent()));
    }

    @Test
    public void usbPadIsHeardQueriedCommandedAndReleased() throws Exception {
        PadServiceBinder client = listen();
        UsbDevice pad = usbPad(6421, 59, 3, 4);
        shadowOf(usbManager()).addOrUpdateUsbDevice(pad, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, pad));
        startNextService("com.obvotor.pad.server.action.USB_DEVICE_CONNECTED");

        PadInfo[] pads = client.getPadList();
        assertEquals(1, pads.length);
        assertEquals("6421.59", pads[0].getMac());
        assertEquals(0, pads[0].getControllerID());
        assertEquals("6421.59", PrefStore.getInstance(app).getString("device_last_connect"));
        ShadowUsbDeviceConnection usb = shadowOf((UsbDeviceConnection) field(pads[0], "connection"));
        assertArrayEquals(new byte[]{(byte) 0xA5, 0, 6}, read(usb, 3));
        await("state 1/1");

        usb.writeIncomingData(report(1, 255, 128));
        await("down " + A, "left 1.0 0.0");
        assertTrue(client.isKeysDown(0, new int[]{A}));
        usb.writeIncomingData(report(0, 128, 128));
        await("up " + A, "left 0.0 0.0");
        assertEquals(false, client.isKeysDown(0, new int[]{A}));

        assertEquals(1, IPadCommand.Stub.asInterface(service.onBind(new Intent())).execCommand(8, null, null));
        assertArrayEquals(new byte[]{(byte) 0xA5, 1, 8, 1}, read(usb, 4));
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        startNextService("com.obvotor.pad.server.PadService.Home");
        assertArrayEquals(new byte[]{(byte) 0xA5, 1, 0, 0}, read(usb, 4));

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, pad));
        startNextService("com.obvotor.pad.server.action.USB_DEVICE_DISCONNECTED");
        await("state 0/0");
        assertEquals(0, client.getPadList().length);
    }

    @Test
    public void usbPadWithoutPermissionConnectsOnlyOnceGranted() {
        UsbDevice pad = usbPad(8213, 258, 2, 3);
        shadowOf(usbManager()).addOrUpdateUsbDevice(pad, false);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, pad));
        String permission = "com.obvotor.pad.server.action.USB_DEVICE_PERMISSION";
        app.sendBroadcast(new Intent(permission).putExtra(UsbManager.EXTRA_DEVICE, pad));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        app.sendBroadcast(new Intent(permission).putExtra(UsbManager.EXTRA_DEVICE, pad)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        startNextService("com.obvotor.pad.server.action.USB_DEVICE_CONNECTED");
    }

    @Test
    public void eachUsbPadOpensTheInterfaceFoundForIt() throws Exception {
        DeviceManager.getInstance(app).connect(usbPad(8213, 258, 2, 3));
        UsbDevice pad = usbPad(6421, 59, 3, 4);
        pad.getInterface(2).setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, 3, 32, 1), new UsbEndpoint(0x02, 3, 32, 1)});
        DeviceManager.getInstance(app).connect(pad);
        PadInfo second = DeviceManager.getInstance(app).getPadList()[1];
        assertEquals("6421.59", second.getMac());
        assertEquals(3, ((UsbInterface) field(second, "claimedInterface")).getId());
    }

    @Test
    public void xboxPadLightsItsPlayerLedAndSecondPadIsRemembered() throws Exception {
        listen();
        DeviceManager.getInstance(app).connect(usbPad(6421, 59, 3, 4));
        Intent attach = new Intent(app, GamePadService.class).setAction("com.obvotor.pad.server.action.USB_DEVICE_CONNECTED");
        service.onStartCommand(attach.putExtra(UsbManager.EXTRA_DEVICE, usbPad(0x45e, 0x28e, 0, 4)), 0, 1);
        PadInfo xbox = DeviceManager.getInstance(app).getPadList()[1];
        assertEquals(1, xbox.getControllerID());
        ShadowUsbDeviceConnection usb = shadowOf((UsbDeviceConnection) field(xbox, "connection"));
        assertArrayEquals(new byte[]{1, 3, 7}, read(usb, 3));
        byte[] report = new byte[32];
        report[1] = 0x14;
        report[3] = 0x10;
        report[8] = (byte) 0xFF;
        report[9] = 0x7F;
        usb.writeIncomingData(report);
        await("down " + A, "left 0.0 -1.0");
        assertEquals("1118.654", PrefStore.getInstance(app).getString("device_last_connect"));
        assertEquals("6421.59", PrefStore.getInstance(app).getString("device_last_connect_2"));
    }

    @Test
    public void rememberedBluetoothPadConnectsOverSerialWhenItsLinkComesUp() throws Exception {
        String mac = "00:11:22:33:44:55";
        PrefStore.getInstance(app).putString("device_last_connect", mac);
        listen();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        startNextService("com.obvotor.pad.server.PadService.Connect");
        await("state 1/1");
        BaseDevice pad = (BaseDevice) DeviceManager.getInstance(app).getPadList()[0];
        ShadowBluetoothSocket socket = shadowOf((BluetoothSocket) field(pad, "socket"));
        socket.getInputStreamFeeder().write(report(1, 128, 128));
        await("down " + A);

        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        startNextService("com.obvotor.pad.server.PadService.Disconnect");
        assertEquals(0, DeviceManager.getInstance(app).getPadList().length);
    }

    @Test
    public void padServiceOfAnotherAppStopsThisOne() {
        app.sendBroadcast(new Intent("com.obvotor.pad.server.PadService.Stop").putExtra("PACKAGE_NAME", app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStoppedService());
        app.sendBroadcast(new Intent("com.obvotor.pad.server.PadService.Stop").putExtra("PACKAGE_NAME", "x.other"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GamePadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private UsbManager usbManager() {
        return (UsbManager) app.getSystemService(Context.USB_SERVICE);
    }

    private PadServiceBinder listen() {
        PadServiceBinder client = PadServiceBinder.getInstance(app);
        client.setListener(new Recorder(), new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    /** Hands every service start (as the system would) to the service; one must have this action. */
    private void startNextService(String action) {
        shadowOf(Looper.getMainLooper()).idle();
        int seen = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getAction() != null) {
                seen += action.equals(i.getAction()) ? 1 : 0;
                service.onStartCommand(i, 0, 1);
            }
        }
        assertEquals(action, 1, seen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pad whose interface {@code index} of {@code count} has two interrupt endpoints. */
    private static UsbDevice usbPad(int vid, int pid, int index, int count) {
        UsbInterface[] interfaces = new UsbInterface[count];
        for (int i = 0; i < count; i++) {
            interfaces[i] = new UsbInterface(i, 0, "", 3, 0, 0);
            interfaces[i].setEndpoints(i == index
                    ? new UsbEndpoint[]{new UsbEndpoint(0x81, 3, 32, 1), new UsbEndpoint(0x02, 3, 32, 1)}
                    : new UsbEndpoint[0]);
        }
        UsbConfiguration config = new UsbConfiguration(1, "", 0, 0);
        config.setInterfaces(interfaces);
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + count, vid, pid, 0, 0, 0, "", "", "1",
                new UsbConfiguration[]{config}, "", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /** A pad report: button bit mask and left stick. */
    private static byte[] report(int buttons, int stickX, int stickY) {
        byte[] r = new byte[32];
        r[0] = (byte) 0xA5;
        r[2] = 0x01;
        r[3] = (byte) buttons;
        r[7] = (byte) stickX;
        r[8] = (byte) stickY;
        r[9] = (byte) 128;
        r[10] = (byte) 128;
        return r;
    }

    private static byte[] read(ShadowUsbDeviceConnection usb, int n) throws Exception {
        byte[] out = new byte[n];
        usb.readOutgoingData(out);
        return out;
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits up to 3 s for the pad's threads and timers, running the main looper meanwhile. */
    private void await(String... events) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean all = true;
            for (String e : events) {
                all &= heard.contains(e);
            }
            if (all) {
                heard.clear();
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not heard " + java.util.Arrays.toString(events) + " in " + heard);
    }

    private class Recorder implements ControllerListener {
        public void onKeyDown(int keyCode, PadKeyEvent event) {
            heard.add("down " + keyCode);
        }

        public void onKeyUp(int keyCode, PadKeyEvent event) {
            heard.add("up " + keyCode);
        }

        public void onKeyPressure(int keyCode, float pressure, PadKeyEvent event) {
            heard.add("pressure " + keyCode + " " + pressure);
        }

        public void onLeftStick(float x, float y, PadMotionEvent event) {
            heard.add("left " + x + " " + y);
        }

        public void onRightStick(float x, float y, PadMotionEvent event) {
            heard.add("right " + x + " " + y);
        }

        public void onStateEvent(PadStateEvent event) {
            heard.add("state " + event.getState() + "/" + event.getAction());
        }

        public void onSensorEvent(PadSensorEvent event) {
        }
    }
}
