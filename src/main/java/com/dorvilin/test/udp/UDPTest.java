package com.dorvilin.test.udp;

import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPTest {
    public static void main(String[] args) throws SocketException {
        ReceiveThread receiveThread = new ReceiveThread(new DatagramSocket(10020));
        // Calling run() directly executes it on the main thread, so the sender below is only
        // created after it returns.
        receiveThread.run();

        SendThread sendThread = new SendThread(new DatagramSocket(10020));
        sendThread.run();
    }
}
