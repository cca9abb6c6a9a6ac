/*
 * Process-wide UDP sender that holds the server address, a fixed pool of 10 worker threads and a
 * socket. send lays out each packet as a type byte plus an optional payload and queues a
 * SendBytesTask on the pool. SendCharacterTask is queued on the same pool directly. Until ip is
 * set, every send is dropped without error.
 */
package com.gartaren.remotrcloud.controller.udp;

import com.gartaren.remotrcloud.controller.models.UdpEvent;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class UdpSender {
    private static UdpSender instance = null;
    public ThreadPoolExecutor executor;
    public DatagramSocket socket;
    public InetAddress ip;

    public static UdpSender getInstance() {
        if (instance == null) {
            instance = new UdpSender();
        }
        return instance;
    }

    private UdpSender() {
        // 10 core and 10 maximum threads with an unbounded queue, so extra sends wait in the queue
        // and are not rejected.
        executor = new ThreadPoolExecutor(10, 10, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
    }

    public final void openSocket() {
        try {
            socket = new DatagramSocket();
            socket.setReuseAddress(true);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    // Only XINPUT and KEYBOARD_CHARACTER events carry a payload.
    public final void send(UdpEvent event, byte[] data) {
        // For any other event the payload is discarded and the packet is the type byte alone.
        if (event == UdpEvent.XINPUT || event == UdpEvent.KEYBOARD_CHARACTER)
            sendAsync(buildPacket(event, data));
        else
            sendAsync(buildPacket(event, null));
    }

    // The event type goes in the first byte, followed by the payload if any.
    private static byte[] buildPacket(UdpEvent event, byte[] data) {
        byte[] packet;
        if (data == null) {
            packet = new byte[] { event.getType() };
        } else {
            // For example, XINPUT with a 3-byte payload gives a 4-byte packet.
            packet = new byte[data.length + 1];
            packet[0] = event.getType();
            System.arraycopy(data, 0, packet, 1, data.length);
        }
        return packet;
    }

    public final void sendAsync(byte[] data) {
        // Each task reads ip again when it runs, so clearing ip after this check still reaches
        // SendBytesTask.
        if (ip != null) executor.execute(SendBytesTask.create(this, data));
    }
}
