/*
 * Sends one UDP datagram holding the given bytes to the sender's address on port 8196, using a new
 * socket that is closed afterwards. The address is read when the task runs, not when it is
 * created. Socket and send errors are printed and the data is dropped.
 */
package com.gartaren.remotrcloud.controller.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

final class SendBytesTask implements Runnable{
    private final UdpSender sender;
    private final byte[] data;

    private SendBytesTask(UdpSender sender, byte[] data) {
        this.sender = sender;
        this.data = data;
    }

    public static Runnable create(UdpSender sender, byte[] data) {
        return new SendBytesTask(sender, data);
    }

    @Override
    public final void run() {
        try {
            DatagramSocket socket = new DatagramSocket();
            socket.setReuseAddress(true);

            try {
                // A null sender.ip at run time makes this constructor throw, and that exception is
                // not caught here.
                DatagramPacket packet = new DatagramPacket(data, data.length, sender.ip, 8196);
                socket.send(packet);
            } catch (IOException e){
                e.printStackTrace();
            } finally {
                socket.close();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
}
