/*
 * Sends one typed character to the sender's address on port 8196 as a UDP datagram: the
 * KEYBOARD_CHARACTER type byte followed by the string's UTF-8 bytes. This is the same layout as
 * UdpSender.buildPacket, built here directly. A new socket is used for each send and closed in
 * finally, and errors are printed and dropped.
 */
package com.gartaren.remotrcloud.controller.udp;

import com.gartaren.remotrcloud.controller.models.UdpEvent;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

public final class SendCharacterTask implements Runnable {
    private final UdpSender sender;
    private final String c;

    private SendCharacterTask(UdpSender sender, String c) {
        this.sender = sender;
        this.c = c;
    }

    public static Runnable create(UdpSender sender, String c) {
        return new SendCharacterTask(sender, c);
    }

    @Override
    public final void run() {
        try {
            DatagramSocket socket = new DatagramSocket();
            socket.setReuseAddress(true);

            try {
                byte[] strBytes = c.getBytes(StandardCharsets.UTF_8);
                // One byte more than the encoded text, for the type prefix; "é" encodes to 2 UTF-8
                // bytes, so the packet is 3 bytes long.
                byte[] cBytes = new byte[strBytes.length + 1];
                cBytes[0] = UdpEvent.KEYBOARD_CHARACTER.getType();
                for (int i = 0; i < strBytes.length; i++) {
                    cBytes[i + 1] = strBytes[i];
                }

                DatagramPacket packet = new DatagramPacket(cBytes, cBytes.length, sender.ip, 8196);
                socket.send(packet);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket.close();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }
}
