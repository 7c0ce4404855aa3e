/*
 * Binder tied to one Network: it binds datagram sockets through SocketBindings and looks up that
 * network's info through ConnectivityManager.
 */
package com.dalvolin.common.parallel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.dalvolin.common.ObjectUtils2;

import java.net.DatagramSocket;

public class NetworkBinder implements MobileNetwork.Binder {

    private final Network network;

    /**
     * The network should be non-null, since toString and hashCode call it directly.
     */
    public NetworkBinder(Network network) {
        this.network = network;
    }

    @Override
    public void bind(DatagramSocket socket) {
        SocketBindings.bind(socket, network);
    }

    @Override
    public NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the connectivity service is unavailable.
        return cm == null ? null : cm.getNetworkInfo(network);
    }

    @Override
    public String toString() {
        return network.toString();
    }

    /**
     * Two binders are equal when their networks compare equal through ObjectUtils2.isEqual,
     * matching hashCode, which delegates to the network.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object == this) {
            return true;
        } else if (object instanceof NetworkBinder) {
            NetworkBinder that = (NetworkBinder) object;
            return ObjectUtils2.isEqual(this.network, that.network);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return network.hashCode();
    }
}
