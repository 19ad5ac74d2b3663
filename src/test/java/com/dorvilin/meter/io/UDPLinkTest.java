package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.control.win.WUDPControl;
import com.dorvilin.meter.io.listener.SocketClientEventListener;
import com.dorvilin.meter.model.device.UDPDevice;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * UDPLink + WUDPControl on loopback; the device's target host is set to 127.0.0.1.
 */
@Timeout(30)
class UDPLinkTest {

    @Test
    void datagramInReachesListenerAndWritesGoOutAsDatagrams() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        int listen;
        // The probe socket is bound and closed only to find a free port for the link to listen on.
        try (DatagramSocket probe = new DatagramSocket(0, loopback)) {
            listen = probe.getLocalPort();
        }
        try (DatagramSocket peer = new DatagramSocket(0, loopback)) {
            peer.setSoTimeout(5000);
            CompletableFuture<String> heard = new CompletableFuture<>();
            // The first port is where the link listens and the peer sends; the second is the
            // peer's own port. setBroadcastHost returns the device, so it can be passed inline.
            UDPLink link = new UDPLink(new WUDPControl(), new UDPDevice(listen, peer.getLocalPort()).setBroadcastHost("127.0.0.1"), new SocketClientEventListener() {
                public byte[] onClientEvent(PortManager portManager, InetAddress address, int port, byte[] bytes) {
                    heard.complete(address.getHostAddress() + ":" + port + " " + new String(bytes));
                    // The returned bytes become the reply to the sender: "ACK " followed by what
                    // was received.
                    return ("ACK " + new String(bytes)).getBytes();
                }
                public void onClientEventExp(MeterException me) { }
            });
            assertTrue(link.openPort());

            byte[] hello = "UDP\t\r\n".getBytes();
            peer.send(new DatagramPacket(hello, hello.length, loopback, listen));
            assertEquals("127.0.0.1:" + peer.getLocalPort() + " UDP\t\r\n", heard.get(5, TimeUnit.SECONDS));
            assertEquals("ACK UDP\t\r\n", receive(peer));

            // Goes to the broadcast host at the peer's port, so the peer receives exactly these
            // bytes.
            link.writeDataImmediately("UDP\t33581\t251\r\n".getBytes());
            assertEquals("UDP\t33581\t251\r\n", receive(peer));
            assertTrue(link.closePort());
            assertFalse(link.isStatus());
        }
    }

    /**
     * Waits up to the peer's 5 s timeout for one datagram of at most 256 bytes. Only its received
     * length is decoded.
     */
    private static String receive(DatagramSocket peer) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[256], 256);
        peer.receive(packet);
        return new String(packet.getData(), 0, packet.getLength());
    }
}
