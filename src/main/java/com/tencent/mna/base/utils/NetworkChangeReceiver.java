package com.tencent.mna.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mna.MnaSdk;

/**
 * 监听网络变化，按NetworkTypes通知一个监听者
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static NetworkChangeReceiver receiver;
    private static Context registeredContext;
    private final Listener listener;

    public interface Listener {
        void onNetworkChange(int type);
    }

    private NetworkChangeReceiver(Listener listener) {
        this.listener = listener;
    }

    /**
     * 注册监听，替换之前的监听者；SDK未初始化时不注册
     */
    public static synchronized void register(Listener listener) {
        unregister();
        Context context = MnaSdk.getContext();
        if (context == null) {
            return;
        }
        receiver = new NetworkChangeReceiver(listener);
        registeredContext = context;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregister() {
        if (receiver != null) {
            registeredContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int type;
        if (info == null || !info.isConnected()) {
            type = NetworkTypes.NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NetworkTypes.WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = NetworkTypes.MOBILE;
        } else {
            type = NetworkTypes.OTHER;
        }
        listener.onNetworkChange(type);
    }
}
