/*
 * Receives UTF-8 datagrams on a socket passed in by the caller and prints each one with its
 * sender's address and port. From the start of run the thread owns the socket and closes it on
 * every exit path: timeout, error or otherwise.
 */
package com.dorvilin.test.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Prints each datagram the socket receives; ends (and closes the socket) after 2 s without one.
 */
public class ReceiveThread extends Thread {
    private final DatagramSocket socket;

    public ReceiveThread(DatagramSocket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        // One buffer serves every packet, so a datagram over 1024 bytes is cut to the buffer size.
        byte[] buffer = new byte[1024];
        try {
            // The timeout applies to each receive call, so the thread ends only after 2 s without
            // a datagram, not 2 s after it starts.
            socket.setSoTimeout(2000);
            while (true) {
                // A new packet is made on each pass because receive shrinks the packet's length to
                // the last datagram. Reusing the packet would cut later, longer datagrams.
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // getLength limits decoding to this datagram, so leftover bytes from a longer
                // earlier one are not printed.
                System.out.println(String.format("Receive from %s:%s: %s", packet.getAddress().getHostAddress(), packet.getPort(),
                        new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)));
            }
        } catch (SocketTimeoutException e) {
            System.out.println("Receive: none for 2 s, end");
        } catch (IOException e) {
            System.out.println("Receive error: " + e.getMessage());
        } finally {
            socket.close();
        }
    }
}
