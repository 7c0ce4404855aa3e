package com.quadania.mobileappsdk.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.quadania.mobileappsdk.aidl.mainpro.GiantRemoteService;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Web-process side: binds to GiantRemoteService in the game's process and hands out its binders
 * by code (2 = the web page's IWebAidlInterface). queryBinder blocks until the service is
 * connected, so it must not run on the main thread. The nested classes are the main-process side.
 */
public class RemoteWebBinderPool {
    public static final int BINDER_WEB_AIDL = 2;
    private static final String TAG = "RemoteWebBinderPool";
    private static volatile RemoteWebBinderPool instance;

    private final Context context;
    private volatile IBinderPool binderPool;
    private CountDownLatch connectLatch;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binderPool = IBinderPool.Stub.asInterface(service);
            connectLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binderPool = null;
        }
    };

    private RemoteWebBinderPool(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RemoteWebBinderPool getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteWebBinderPool.class) {
                if (instance == null) {
                    instance = new RemoteWebBinderPool(context);
                }
            }
        }
        return instance;
    }

    private synchronized void connectService() {
        if (binderPool != null) {
            return;
        }
        connectLatch = new CountDownLatch(1);
        context.bindService(new Intent(context, GiantRemoteService.class), connection, Context.BIND_AUTO_CREATE);
        try {
            connectLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public IBinder queryBinder(int code) {
        connectService();
        try {
            IBinderPool pool = binderPool;
            return pool == null ? null : pool.queryBinder(code);
        } catch (RemoteException e) {
            Log.e(TAG, "queryBinder: " + e.getMessage());
            return null;
        }
    }

    /** The pool that GiantRemoteService hands out. */
    public static class BinderPoolImpl extends IBinderPool.Stub {
        private final Context context;

        public BinderPoolImpl(Context context) {
            this.context = context;
        }

        @Override
        public IBinder queryBinder(int code) {
            return code == BINDER_WEB_AIDL ? new WebAidlImpl(context) : null;
        }
    }

    /**
     * Runs the web page's JS actions in the game's process: switchAccount and openSystemWeb act
     * here, every other action reaches the game as message 81 {"type":action,"msg":...}.
     */
    static class WebAidlImpl extends IWebAidlInterface.Stub {
        private final Context context;

        WebAidlImpl(Context context) {
            this.context = context;
        }

        @Override
        public void handleWebAction(int id, final String action, final String property, IWebAidlCallback callback) throws RemoteException {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if ("switchAccount".equals(action)) {
                            IZTLibBase.getInstance().switchAccountQuadaNia();
                        } else if ("openSystemWeb".equals(action)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(new JSONObject(property).getString("url")));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            JSONObject json = new JSONObject();
                            json.put("type", action);
                            json.put("msg", "webviewFinish".equals(action)
                                    ? new JSONObject().put("functionType", property) : new JSONObject(property));
                            ZTMessage message = new ZTMessage();
                            message.errcode = 0;
                            message.setJson_obj(json);
                            IZTLibBase.getInstance().sendMessage(81, message);
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, "handleWebAction " + action + ": " + e.getMessage());
                    }
                }
            });
            if (callback != null) {
                callback.onResult(0, action, property);
            }
        }
    }
}
