/*
 * Lazily created singleton whose constructor starts a background thread listening for UDP
 * datagrams on port 8196. Each datagram's first byte selects a UdpEvent. A server broadcast's JSON
 * body is parsed into a ServerModel and passed to the server listener, and any other known event
 * goes to the event listener. Callers attach Rx subscribers through the static setters, and the
 * listener fields are volatile so the running thread sees the change. A listener that is null when
 * a datagram arrives means that datagram is dropped.
 */
package com.gartaren.remotrcloud.controller.udp;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.gartaren.remotrcloud.controller.models.ServerModel;
import com.gartaren.remotrcloud.controller.models.UdpEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import rx.Subscriber;

public final class ServerDiscovery {
    private final Gson gson;
    public ReceiverThread receiver;
    private static ServerDiscovery instance = null;

    public static ServerDiscovery getInstance() {
        if (instance == null) instance = new ServerDiscovery();
        return instance;
    }

    private ServerDiscovery() {
        gson = new Gson();
        receiver = new ReceiverThread();
        receiver.start();
    }

    /**
     * Replaces any earlier server listener; only one subscriber receives broadcasts at a time.
     */
    public static void setServerListener(ServerDiscovery discovery, Subscriber listener) {
        discovery.receiver.serverListener = listener;
    }

    public static void setEventListener(ServerDiscovery discovery, Subscriber listener) {
        discovery.receiver.eventListener = listener;
    }

    private final class ReceiverThread extends Thread {
        public volatile Subscriber<? super ServerModel> serverListener = null;
        public volatile Subscriber<? super UdpEvent> eventListener = null;

        private ReceiverThread() {
            super();
        }

        @Override
        public final void run() {
            // The interrupt flag is checked only between datagrams, since receive blocks until one
            // arrives.
            while (!isInterrupted()) {
                DatagramSocket socket = null;
                try {
                    // Datagrams longer than 256 bytes are cut to this length by receive, so a
                    // longer broadcast arrives as truncated JSON.
                    byte[] buffer = new byte[256];
                    // Created unbound so that setReuseAddress takes effect before bind; each pass
                    // binds a new socket, and finally closes it.
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(8196));

                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    // An empty datagram carries no type byte; continue still runs finally, so the
                    // socket is closed.
                    if (packet.getLength() < 1) continue;

                    // The first byte is the event type; a server broadcast carries JSON after it.
                    UdpEvent event = UdpEvent.fromByte(buffer[0]);
                    if (event != null) {
                        if (event.equals(UdpEvent.SERVER_BROADCAST) && serverListener != null) {
                            // Skips the type byte: offset 1 and length minus 1 give only the JSON
                            // body, decoded with the platform default charset.
                            ServerModel server = gson.fromJson(new String(packet.getData(), 1, packet.getLength() - 1), ServerModel.class);
                            // An empty payload parses to null rather than failing, and is skipped too.
                            if (server != null) serverListener.onNext(server);
                        } else if (eventListener != null) {
                            eventListener.onNext(event);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } finally {
                    if (socket != null) socket.close();
                }
            }
        }
    }
}
