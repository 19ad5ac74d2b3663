package com.dorvilin.test.udp;

import java.net.DatagramSocket;
import java.net.SocketException;

public class UDPTest {
    public static void main(String[] args) throws SocketException {
        ReceiveThread receiveThread = new ReceiveThread(new DatagramSocket(10020));
        receiveThread.start();

        // The sender takes any free port; 10020 is the receiver's.
        SendThread sendThread = new SendThread(new DatagramSocket());
        sendThread.start();
    }
}
