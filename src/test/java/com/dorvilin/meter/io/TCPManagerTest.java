/*
 * Drives the TCP client and server managers against plain java.net sockets on the loopback
 * address. Client tests use a ServerSocket as the peer. One peer answers with each byte
 * incremented, to check stdout and callback logging. Another test checks an offset write, and a
 * third connects where nothing listens. Server tests connect raw Sockets and take listener events
 * from a queue in arrival order. They inspect the manager's private clientMaps field by reflection
 * to see which connections the server still tracks.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.win.WTCPClientControl;
import com.dorvilin.meter.io.control.win.WTCPServerControl;
import com.dorvilin.meter.io.listener.SocketClientEventListener;
import com.dorvilin.meter.model.device.TCPClientDevice;
import com.dorvilin.meter.model.device.TCPServerDevice;
import com.dorvilin.meter.utils.ByteUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * TCPClient + WTCPClientControl and TCPServer + WTCPServerControl on loopback.
 */
@Timeout(30)
class TCPManagerTest {

    /**
     * All sockets bind or connect to loopback, so the tests need no network.
     */
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    /**
     * Lets the OS choose a free port on a socket that is then closed. The port stays free only
     * until something else binds it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, LOOPBACK)) {
            return s.getLocalPort();
        }
    }

    @Test
    void clientGetsPeerAnswerAndLogs() throws Exception {
        try (ServerSocket peer = new ServerSocket(0, 1, LOOPBACK)) {
            // the peer answers each byte plus one
            Thread answering = new Thread(() -> {
                // Accepts one connection, reads up to 16 bytes in one read, adds one to each and
                // writes them back. For example, 01 7F becomes 02 80, since 0x7F + 1 wraps to
                // (byte) 0x80.
                try (Socket s = peer.accept()) {
                    byte[] b = new byte[16];
                    int n = s.getInputStream().read(b);
                    for (int i = 0; i < n; i++) {
                        b[i]++;
                    }
                    s.getOutputStream().write(b, 0, n);
                    // This read blocks until the client closes, keeping the connection open while
                    // the client reads the answer.
                    s.getInputStream().read();
                } catch (Exception ignored) {
                }
            });
            answering.start();
            TCPClient client = new TCPClient(new WTCPClientControl(), new TCPClientDevice("127.0.0.1", peer.getLocalPort()));
            List<String> back = new CopyOnWriteArrayList<>();
            // Turns on logging to stdout and to the back list, which then receives one Write entry
            // and one Read entry per exchange.
            client.log(true).logBack(true, back::add);
            assertTrue(client.openPort());
            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // stdout is captured only around the exchange and restored in finally, so a failing
            // call cannot leave it redirected.
            System.setOut(new PrintStream(printed, true));
            byte[] answer;
            try {
                answer = client.time_out(5000).sendWithAccept(new byte[]{0x01, 0x7F});
            } finally {
                System.setOut(out);
            }
            assertArrayEquals(new byte[]{0x02, (byte) 0x80}, answer);
            String write = "Write:[ " + ByteUtils.toHexString(new byte[]{0x01, 0x7F}) + " ]";
            String read = "Read:[ " + ByteUtils.toHexString(new byte[]{0x02, (byte) 0x80}) + " ]";
            // The list order shows the write is logged before the read.
            assertEquals(Arrays.asList(write, read), back);
            assertTrue(printed.toString().contains(write) && printed.toString().contains(read));
            assertTrue(client.closePort());
        }
    }

    @Test
    void clientWritesTheRangeFromOffset() throws Exception {
        try (ServerSocket peer = new ServerSocket(0, 1, LOOPBACK)) {
            TCPClient client = new TCPClient(new WTCPClientControl(), new TCPClientDevice("127.0.0.1", peer.getLocalPort()));
            assertTrue(client.openPort());
            try (Socket s = peer.accept()) {
                // Offset 1 and length 3 of {0,1,2,3,4} select the bytes 1, 2, 3.
                client.writeDataImmediately(new byte[]{0, 1, 2, 3, 4}, 1, 3);
                // Closing first makes the peer's read loop end at end of stream, so got holds
                // exactly what was sent.
                assertTrue(client.closePort());
                ByteArrayOutputStream got = new ByteArrayOutputStream();
                s.setSoTimeout(5000);
                // read returns -1 once the client has closed. The 5 s timeout ends the loop with
                // an exception if that never happens.
                for (int b; (b = s.getInputStream().read()) >= 0; ) {
                    got.write(b);
                }
                assertArrayEquals(new byte[]{1, 2, 3}, got.toByteArray());
            }
        }
    }

    @Test
    void clientToClosedPeerFails() throws Exception {
        // freePort already closed its socket, so nothing listens on that port and opening fails.
        TCPClient client = new TCPClient(new WTCPClientControl(), new TCPClientDevice("127.0.0.1", freePort()));
        assertEquals(MeterStateEnum.TCP_Client打开失败, assertThrows(MeterException.class, client::openPort).getMeterState());
    }

    @Test
    void serverAnswersTracksAndClosesClients() throws Exception {
        // Queues let the test wait, with timeouts, for events raised on server threads, in the
        // order they happened.
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        BlockingQueue<PortManager> answered = new LinkedBlockingQueue<>();
        TCPServer server = new TCPServer(new WTCPServerControl(), new TCPServerDevice(freePort()), new SocketClientEventListener() {
            public void onClientLink(InetAddress address, int port) { events.add("link " + port); }
            public void onClientBreak(InetAddress address, int port) { events.add("break " + port); }
            // An empty read is returned unchanged and not recorded, so only real data puts that
            // client's manager into answered.
            public byte[] onClientEventResponse(PortManager portManager, byte[] bytes) {
                if (bytes.length == 0) {
                    return bytes;
                }
                answered.add(portManager);
                // The reply is the upper-cased input, so "abc" becomes "ABC".
                return new String(bytes).toUpperCase().getBytes();
            }
            public void onClientEventExp(MeterException me) { }
        });
        assertTrue(server.openPort());
        int port = server.getDevice().getPort();
        // Direct writes on a server are refused with their own state.
        assertEquals(MeterStateEnum.TCP_Server不支持直接写, assertThrows(MeterException.class, () -> server.writeDataImmediately(new byte[]{1})).getMeterState());

        try (Socket one = connect(port)) {
            // The link event carries the client's port, which is the local port of the test's
            // socket.
            assertEquals("link " + one.getLocalPort(), events.poll(5, TimeUnit.SECONDS));
            one.getOutputStream().write("abc".getBytes());
            byte[] reply = new byte[3];
            readFully(one.getInputStream(), reply);
            assertEquals("ABC", new String(reply));
            // a client that stops leaves the server's list (after the reply's flush)
            Thread.sleep(100);
            // The manager taken from answered serves this one connection. Closing it must produce
            // a break event for the same port and leave clientMaps empty.
            assertTrue(answered.take().closePort());
            assertEquals("break " + one.getLocalPort(), events.poll(5, TimeUnit.SECONDS));
            assertTrue(clients(server).isEmpty());
        }

        Socket two = connect(port);
        Socket three = connect(port);
        // One link event per new connection; their order is not checked.
        assertNotNull(events.poll(5, TimeUnit.SECONDS));
        assertNotNull(events.poll(5, TimeUnit.SECONDS));
        assertEquals(2, clients(server).size());
        assertTrue(server.closePort());
        // Closing the server ends every tracked connection, so each peer reads end of stream and
        // two break events follow.
        assertEquals(-1, two.getInputStream().read());
        assertEquals(-1, three.getInputStream().read());
        assertTrue(events.poll(5, TimeUnit.SECONDS).startsWith("break"));
        assertTrue(events.poll(5, TimeUnit.SECONDS).startsWith("break"));
        two.close();
        three.close();
    }

    @Test
    void serverOnABusyPortFails() throws Exception {
        try (ServerSocket busy = new ServerSocket(0)) {
            // The busy socket already holds the port, so the server's bind fails and its status
            // stays false. No listener is passed.
            TCPServer server = new TCPServer(new WTCPServerControl(), new TCPServerDevice(busy.getLocalPort()), null);
            assertEquals(MeterStateEnum.TCP_Server打开失败, assertThrows(MeterException.class, server::openPort).getMeterState());
            assertFalse(server.isStatus());
        }
    }

    /**
     * Connects within 3 s and gives reads a 5 s timeout, so a missing reply fails the test instead
     * of hanging.
     */
    private static Socket connect(int port) throws Exception {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(LOOPBACK, port), 3000);
        socket.setSoTimeout(5000);
        return socket;
    }

    /**
     * Loops because one read may return fewer bytes than asked. n > 0 asserts the stream did not
     * end before b was full.
     */
    private static void readFully(InputStream in, byte[] b) throws Exception {
        for (int off = 0; off < b.length; ) {
            int n = in.read(b, off, b.length - off);
            assertTrue(n > 0);
            off += n;
        }
    }

    /**
     * Reads PortManager's private clientMaps field by reflection, so the test depends on that
     * field name.
     */
    private static Map<?, ?> clients(PortManager server) throws Exception {
        Field f = PortManager.class.getDeclaredField("clientMaps");
        f.setAccessible(true);
        return (Map<?, ?>) f.get(server);
    }
}
