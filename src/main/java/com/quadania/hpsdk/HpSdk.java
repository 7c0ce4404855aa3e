package com.quadania.hpsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * The guard's Java side, reached by name from HpStub: it keeps HpService started and bound while the
 * game is in the foreground. Each start carries a new "p", so that an unbind only stops the service
 * when no newer start has come since.
 */
public class HpSdk {
    private static final String TAG = "HpSdk";
    private static Context sContext;
    private static int sStartCount = 0;
    private static boolean sBound = false;

    private static final ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static void Initialize(Context context) {
        sContext = context.getApplicationContext();
        sBound = false;
        bind();
    }

    public static void OnGiantSdkFinishedInit(String giant_device_id, String giant_supplier_id, String app_id) {
        Log.d(TAG, "OnGiantSdkFinishedInit " + app_id);
    }

    public static void OnGiantUserLogin(String openid, String openkey, String session_id) {
        Log.d(TAG, "OnGiantUserLogin " + openid);
    }

    public static void OnStart() {
        bind();
    }

    public static void OnRestart() {
        bind();
    }

    public static void OnResume() {
        bind();
    }

    public static void OnPause() {
    }

    public static void OnStop() {
        unbind();
    }

    public static void OnDestroy() {
        unbind();
    }

    private static void bind() {
        if (sContext == null || sBound) {
            return;
        }
        Intent intent = new Intent(sContext, HpService.class);
        intent.putExtra("p", ++sStartCount);
        sContext.startService(intent);
        sBound = sContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
    }

    private static void unbind() {
        if (sContext == null || !sBound) {
            return;
        }
        sContext.unbindService(sConnection);
        sBound = false;
    }
}
