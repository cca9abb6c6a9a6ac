package com.gartaren.remotrcloud.controller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartaren.remotrcloud.controller.models.UdpEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The PC side of a test: a socket on 127.0.0.2:8196 that sends to the app on 127.0.0.1:8196.
 */
public final class FakePc implements AutoCloseable {
    public static final String ADDRESS = "127.0.0.2";
    private final DatagramSocket socket;

    public FakePc() throws IOException {
        socket = new DatagramSocket(null);
        // Reuse is set before binding, so the next test can bind the same address right after this
        // one closes it.
        socket.setReuseAddress(true);
        // A second loopback address lets the fake PC and the app both own port 8196.
        socket.bind(new InetSocketAddress(ADDRESS, 8196));
    }

    public void send(UdpEvent event, byte[] payload) throws IOException {
        byte[] data = new byte[payload.length + 1];
        data[0] = event.getType();
        System.arraycopy(payload, 0, data, 1, payload.length);
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 8196));
    }

    /** Sends again, as the PC would, and runs the main looper until the app shows the result. */
    public void sendUntil(UdpEvent event, byte[] payload, BooleanSupplier shown) throws IOException {
        // Up to 50 tries, 100 ms apart, which is about five seconds. If the result never shows, it
        // returns silently and leaves the failure to the caller's assertion.
        for (int i = 0; i < 50 && !shown.getAsBoolean(); i++) {
            send(event, payload);
            idleFor(100);
        }
    }

    public static void idleFor(long millis) {
        try {
            // The real sleep gives the app's socket threads time to work. Then the main looper's
            // clock advances by the same span.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** How many threads started since the snapshot still run, once those that end have had time to. */
    public static long threadsStartedSince(Set<Thread> before) {
        // The pause gives ending threads time to finish before the count is taken.
        idleFor(200);
        return Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.isAlive()).count();
    }

    /** The next datagram of that event type (event byte included), or null after the timeout. */
    public byte[] receive(UdpEvent event, int timeoutMillis) throws IOException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // A datagram longer than 256 bytes is cut to the buffer.
        byte[] buffer = new byte[256];
        while (System.currentTimeMillis() < end) {
            // The timeout shrinks to what is left of the whole wait. It is kept at 1 or more,
            // because 0 would block forever.
            socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                return null;
            }
            // Datagrams of other event types are skipped, and the wait goes on.
            if (packet.getLength() > 0 && buffer[0] == event.getType()) {
                return Arrays.copyOf(buffer, packet.getLength());
            }
        }
        return null;
    }

    /** Drops what has arrived so far, such as late resends of an earlier test. */
    public void drain() throws IOException {
        socket.setSoTimeout(50);
        try {
            while (true) socket.receive(new DatagramPacket(new byte[256], 256));
        } catch (SocketTimeoutException e) {
            // nothing more
        }
    }

    @Override
    public void close() {
        socket.close();
    }
}
