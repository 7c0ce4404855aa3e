/*
 * Process-wide singleton that starts and binds GamePadService, registers one IPadCallback stub
 * under the app's package name and forwards incoming key, motion, state and sensor events to one
 * ControllerListener. Each event runs on the listener's Handler if one was given, otherwise on the
 * thread that delivered the callback. setListener binds and installs a lifecycle hook that calls
 * removeListener when any activity pauses, and removeListener unregisters and unbinds. Queries go
 * through IPadCommand and return null or false when unbound or when the call fails.
 */
package com.obvotor.pad;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.obvotor.pad.server.GamePadService;

public class PadServiceBinder {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    static volatile PadServiceBinder instance = null;
    /**
     * The same stub object is used for register and unregister, so the service can match the two
     * calls.
     */
    private PadCallback callback = new PadCallback();
    /**
     * On connect, the binder is wrapped and the callback is registered, and events flow only after
     * this step. On disconnect, padCommand is cleared so later queries fall back to null or false.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            padCommand = IPadCommand.Stub.asInterface(service);
            if (padCommand != null) {
                try {
                    padCommand.registerCallback(callback, context.getPackageName());
                } catch (Exception e) {
                    Log.e("PadServiceBinder", "registerCallback fail: " + e.toString());
                }
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            padCommand = null;
        }
    };
    private Context context;
    private Handler handler = null;
    private ControllerListener listener = null;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = null;
    private IPadCommand padCommand = null;
    private Intent serviceIntent;

    private PadServiceBinder(Context context) {
        // Keeps the application context so the singleton holds no Activity. The casts to
        // Application in setListener rely on this.
        this.context = context.getApplicationContext();
    }

    /**
     * The context argument is used only by the call that creates the instance, and later calls
     * ignore it.
     */
    public static PadServiceBinder getInstance(Context context) {
        if (instance == null) {
            synchronized (PadServiceBinder.class) {
                if (instance == null) {
                    instance = new PadServiceBinder(context);
                }
            }
        }
        return instance;
    }

    /**
     * The listener lasts only until the next pause of any activity, so it must be set again, for
     * example on resume, to keep receiving events.
     */
    @TargetApi(14)
    public void setListener(ControllerListener listener, Handler handler) {
        if (Build.VERSION.SDK_INT >= 14) {
            // The callbacks object is created once and reused across calls.
            if (this.lifecycleCallbacks == null) {
                this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    public void onActivityDestroyed(Activity activity) {
                    }

                    // Unregisters the hook first, then drops the listener, unregisters the stub
                    // and unbinds the service.
                    public void onActivityPaused(Activity activity) {
                        ((Application) PadServiceBinder.this.context).unregisterActivityLifecycleCallbacks(PadServiceBinder.this.lifecycleCallbacks);
                        PadServiceBinder.this.removeListener();
                    }

                    public void onActivityResumed(Activity activity) {
                    }

                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    public void onActivityStarted(Activity activity) {
                    }

                    public void onActivityStopped(Activity activity) {
                    }
                };
            }
            ((Application) this.context).registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }
        // Binding happens only when the listener changes, so passing the same listener again does
        // not rebind. Events still arrive only after onServiceConnected registers the callback.
        if (this.listener != listener) {
            bindPadService();
            this.handler = handler;
            this.listener = listener;
        }
    }

    /**
     * Does nothing when no listener is set. handler and listener are cleared before unregistering,
     * so runnables already posted see a null listener and drop their event.
     */
    public void removeListener() {
        if (this.listener != null) {
            this.handler = null;
            this.listener = null;
            try {
                if (this.padCommand != null) {
                    this.padCommand.unRegisterCallback(this.callback, this.context.getPackageName());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                // Unbinding when not bound throws, and the exception is caught here so
                // removeListener always completes.
                this.context.unbindService(this.connection);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the service is not connected or the remote call fails.
     */
    public PadInfo[] getPadList() {
        PadInfo[] padList = null;
        try {
            if (this.padCommand != null) {
                padList = this.padCommand.getPadList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return padList;
    }

    /**
     * False is returned both for keys not all held and for no connection or a failed call, so
     * callers cannot tell the cases apart.
     */
    public boolean isKeysDown(int controllerID, int[] keyCodes) {
        boolean result = false;
        try {
            if (this.padCommand != null) {
                result = this.padCommand.isKeysDown(controllerID, keyCodes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean ota(String mac, byte[] data) {
        return false;
    }

    public boolean setName(String mac, byte[] data) {
        return false;
    }

    public boolean setMode(String mac, byte mode) {
        return false;
    }

    /**
     * The left and right values are forwarded unchanged. The result is false when unbound or when
     * the call fails.
     */
    public boolean setVibrate(int controllerID, float left, float right) {
        boolean result = false;
        try {
            if (this.padCommand != null) {
                result = this.padCommand.setVibrate(controllerID, left, right);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean setHidMode(boolean isHidEnabled) {
        return false;
    }

    /**
     * startService comes before bindService, so the service keeps running after unbind. Flag 1 is
     * Context.BIND_AUTO_CREATE.
     */
    private void bindPadService() {
        this.serviceIntent = new Intent(this.context, GamePadService.class);
        if (this.serviceIntent != null) {
            try {
                this.context.startService(this.serviceIntent);
                this.context.bindService(this.serviceIntent, this.connection, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the listener when it runs, not when it is posted, so events queued before
     * removeListener are dropped. Actions other than 0, 1 and -1 are ignored.
     */
    class KeyEventRunnable implements Runnable {
        final PadKeyEvent keyEvent;

        public KeyEventRunnable(PadKeyEvent keyEvent) {
            this.keyEvent = keyEvent;
        }

        public void run() {
            ControllerListener listener = PadServiceBinder.this.listener;
            if (listener != null) {
                if (this.keyEvent.getAction() == 0) {
                    listener.onKeyDown(this.keyEvent.getKeyCode(), this.keyEvent);
                } else if (this.keyEvent.getAction() == 1) {
                    listener.onKeyUp(this.keyEvent.getKeyCode(), this.keyEvent);
                } else if (this.keyEvent.getAction() == -1) {
                    listener.onKeyPressure(this.keyEvent.getKeyCode(), this.keyEvent.getPressure(), this.keyEvent);
                }
            }
        }
    }

    /**
     * Only key codes 200 (left stick) and 201 (right stick) reach the listener, and other codes
     * are dropped.
     */
    class MotionEventRunnable implements Runnable {
        final PadMotionEvent motionEvent;

        public MotionEventRunnable(PadMotionEvent keyEvent) {
            this.motionEvent = keyEvent;
        }

        public void run() {
            ControllerListener listener = PadServiceBinder.this.listener;
            if (listener != null) {
                if (this.motionEvent.getKeyCode() == 200) {
                    listener.onLeftStick(this.motionEvent.getX(), this.motionEvent.getY(), this.motionEvent);
                } else if (this.motionEvent.getKeyCode() == 201) {
                    listener.onRightStick(this.motionEvent.getX(), this.motionEvent.getY(), this.motionEvent);
                }
            }
        }
    }

    /**
     * Called by the service through the binder. Each method copies handler into a local so a
     * concurrent removeListener cannot null it between the check and the post. Without a handler,
     * the listener runs on the calling thread.
     */
    private class PadCallback extends IPadCallback.Stub {
        @Override
        public void onKeyEvent(PadKeyEvent keyEvent) throws RemoteException {
            KeyEventRunnable keyEventRunnable = new KeyEventRunnable(keyEvent);
            Handler handler = PadServiceBinder.this.handler;
            if (handler != null) {
                handler.post(keyEventRunnable);
            } else {
                keyEventRunnable.run();
            }
        }

        @Override
        public void onMotionEvent(PadMotionEvent motionEvent) throws RemoteException {
            MotionEventRunnable motionEventRunnable = new MotionEventRunnable(motionEvent);
            Handler handler = PadServiceBinder.this.handler;
            if (handler != null) {
                handler.post(motionEventRunnable);
            } else {
                motionEventRunnable.run();
            }
        }

        @Override
        public void onStateEvent(PadStateEvent paramPadStateEvent) throws RemoteException {
            StateEventRunnable stateEventRunnable = new StateEventRunnable(paramPadStateEvent);
            Handler handler = PadServiceBinder.this.handler;
            if (handler != null) {
                handler.post(stateEventRunnable);
            } else {
                stateEventRunnable.run();
            }
        }

        @Override
        public void onSensorEvent(PadSensorEvent padSensorEvent) throws RemoteException {
            SensorEventRunnable sensorEventRunnable = new SensorEventRunnable(padSensorEvent);
            Handler handler = PadServiceBinder.this.handler;
            if (handler != null) {
                handler.post(sensorEventRunnable);
            } else {
                sensorEventRunnable.run();
            }
        }

    }

    /**
     * Forwards the sensor event unchanged if a listener is still set when it runs.
     */
    class SensorEventRunnable implements Runnable {
        final PadSensorEvent sensorEvent;

        public SensorEventRunnable(PadSensorEvent sensorEvent) {
            this.sensorEvent = sensorEvent;
        }

        public void run() {
            ControllerListener listener = PadServiceBinder.this.listener;
            if (listener != null) {
                listener.onSensorEvent(this.sensorEvent);
            }
        }
    }

    /**
     * Forwards the state event unchanged if a listener is still set at run time.
     */
    class StateEventRunnable implements Runnable {
        final PadStateEvent stateEvent;

        public StateEventRunnable(PadStateEvent stateEvent) {
            this.stateEvent = stateEvent;
        }

        public void run() {
            ControllerListener listener = PadServiceBinder.this.listener;
            if (listener != null) {
                listener.onStateEvent(this.stateEvent);
            }
        }
    }
}
