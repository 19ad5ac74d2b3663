/*
 * Sends three numbered UTF-8 datagrams on the given socket and then closes it, even after an
 * error, so the caller must not use that socket afterwards.
 */
package com.dorvilin.test.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Sends "UDP 1".."UDP 3" to 127.0.0.1:10020 (the port UDPTest receives on), 100 ms apart, then
 * closes the socket.
 */
public class SendThread extends Thread {
    private final DatagramSocket socket;

    public SendThread(DatagramSocket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            InetAddress local = InetAddress.getByName("127.0.0.1");
            for (int i = 1; i <= 3; i++) {
                byte[] data = ("UDP " + i).getBytes(StandardCharsets.UTF_8);
                // Each datagram, such as "UDP 1", is 5 bytes. It is addressed explicitly, so the
                // socket does not need to be connected.
                socket.send(new DatagramPacket(data, data.length, local, 10020));
                // An interrupt during the sleep ends sending early and goes to the same catch as
                // an IOException.
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("Send error: " + e.getMessage());
        } finally {
            socket.close();
        }
    }
}
