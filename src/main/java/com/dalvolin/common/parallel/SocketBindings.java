package com.dalvolin.common.parallel;

import android.net.Network;

import java.net.DatagramSocket;

import lombok.SneakyThrows;

final class SocketBindings {

    private SocketBindings() {
    }

    /**
     * 让socket的流量走指定的网络；失败时 IOException 不经声明抛出
     */
    @SneakyThrows
    static void bind(DatagramSocket socket, Network network) {
        network.bindSocket(socket);
    }
}
