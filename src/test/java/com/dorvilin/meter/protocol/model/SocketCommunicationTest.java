/*
 * Drives the SocketCommunication singleton over loopback. It covers the TCP text service on a free
 * port, the TCP client against a local peer, UDP discovery in both roles, and a CMPT action
 * started by a TMS refresh. A Notify records what reaches the application: text-service events,
 * action batches and UDP answers each go to their own queue. The singleton and GlobalPara are
 * shared, so each test sets the TMS values it needs before starting a part and stops that part
 * afterwards. The controls come from the io.control.win package.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device._inner.PublicExecute;
import com.dorvilin.common.model.device._inner.PublicExecuteAsk;
import com.dorvilin.common.model.device._inner.PublicExecuteModify;
import com.dorvilin.common.model.device._inner.PublicExecuteRecovery;
import com.dorvilin.common.model.device.plu.DPLUV5;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.control.win.WTCPClientControl;
import com.dorvilin.meter.io.control.win.WTCPServerControl;
import com.dorvilin.meter.io.control.win.WUDPControl;
import com.dorvilin.meter.model.device.TCPServerDevice;
import com.dorvilin.meter.protocol.other.CMPT;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * SocketCommunication on loopback: Netty text service, TCP client, UDP discovery, CMPT (大华).
 */
@Timeout(40)
class SocketCommunicationTest {
    /**
     * Test text is encoded and decoded with GlobalPara's program encoding, whatever that is, so
     * both ends use the same charset.
     */
    private static final Charset GBK = GlobalPara.getInstance().getProgram_encoding();
    private static final InetAddress LOOP = InetAddress.getLoopbackAddress();

    /** Records what reaches the notify; a read (Recovery) is answered with one PLU. */
    static class Notify implements SocketNotify {
        /**
         * events gets the two-argument acceptEvent calls, batches the one-argument ones, and found
         * the UDP answers.
         */
        final BlockingQueue<PublicExecute> events = new LinkedBlockingQueue<>();
        final BlockingQueue<PublicExecute> batches = new LinkedBlockingQueue<>();
        final BlockingQueue<String> found = new LinkedBlockingQueue<>();
        /** When set, a batch is handled until it opens, as by a slow application. */
        volatile java.util.concurrent.CountDownLatch handling;

        public JHTCPAnswer acceptEvent(PublicExecute e, JHTCPAccept accept) {
            events.add(e);
            // Only a Recovery gets an answer, built on accept.callBack(). For anything else null
            // is returned and no reply line is expected.
            return e instanceof PublicExecuteRecovery ? accept.callBack().addAnswer(new PublicExecuteModify(e.getType()).add(new DPLUV5().setNo(7).setName("七"))) : null;
        }

        public void acceptEvent(PublicExecute e) {
            // Blocks here while handling is set, so records sent in the meantime must go into a
            // later batch. The field is volatile because the test thread sets it and another
            // thread reads it.
            batches.add(e);
            try {
                if (handling != null)
                    handling.await();
            } catch (InterruptedException ignored) {
            }
        }

        public void onClientEventExp(MeterException e) {
        }

        public void udpFoundEvent(InetAddress address, int port, String accept) {
            found.add(accept);
        }
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose an unused port. The socket is closed at once so the
        // service can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Init_TCP_Server returns after 1 s whether or not the bind is done; a cold start may take longer. */
    private static Socket connect(int port) throws Exception {
        // Makes up to 51 attempts, 100 ms apart, about 5 s in all, then rethrows the last
        // ConnectException.
        for (int i = 0; ; i++)
            try {
                return new Socket(LOOP, port);
            } catch (java.net.ConnectException e) {
                if (i == 50)
                    throw e;
                Thread.sleep(100);
            }
    }

    private static PublicExecute take(BlockingQueue<PublicExecute> q, int seconds) throws InterruptedException {
        PublicExecute e = q.poll(seconds, TimeUnit.SECONDS);
        // A timeout fails here with a clear message instead of as a NullPointerException later.
        assertNotNull(e, "nothing reached the notify");
        return e;
    }

    @Test
    void tcpTextService() throws Exception {
        SocketCommunication sc = SocketCommunication.getInstance();
        Notify notify = new Notify();
        sc.Init_Notify(notify);
        // The server and UDP tests set TMS 43 to 1; the client test sets it to 2.
        GlobalPara.getInstance().setTMS(43, 1);
        int port = freePort();
        assertTrue(sc.Init_TCP_Server(new TCPServerDevice<>(port)));
        try (Socket client = connect(port)) {
            // A missing line ends in a SocketTimeoutException after 5 s instead of waiting for the
            // class timeout.
            client.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), GBK));
            OutputStream out = client.getOutputStream();
            // INF, MAC and TIM are answered by the service itself, each batch closed by End
            out.write("Recovery\tINF\r\nRecovery\tMAC\r\nRecovery\tTIM\r\n".getBytes(GBK));
            for (String type : new String[]{"INF", "MAC", "TIM"}) {
                String[] line = in.readLine().split("\t");
                assertEquals("Modify", line[0]);
                assertEquals(type, line[1]);
                assertTrue(line[2].startsWith("{"), line[2]);
                assertEquals("End\t" + type, in.readLine());
            }
            // another read goes to the notify, whose answer is written back
            out.write("Recovery\tPLU\r\n".getBytes(GBK));
            assertEquals("PLU", take(notify.events, 5).getType());
            // The answer is the one PLU that Notify's Recovery branch builds.
            assertTrue(in.readLine().startsWith("Modify\tPLU\t{"));
            assertEquals("End\tPLU", in.readLine());
            // a Modify batch, split across two writes, reaches the notify whole after End
            out.write("Modify\tPLU\t{\"no\":1,\"name\":\"苹果\"}\r\nModify\tPLU\t{\"no\"".getBytes(GBK));
            out.flush();
            Thread.sleep(300);
            out.write(":2,\"name\":\"梨\"}\r\nEnd\tPLU\r\n".getBytes(GBK));
            PublicExecuteModify batch = (PublicExecuteModify) take(notify.events, 5);
            assertEquals(2, batch.size());
            assertEquals("梨", batch.getModels().get(1).toObject(DPLUV5.class).getName());
            // an Ask reaches the notify
            out.write("Ask\tPRT\t5\r\n".getBytes(GBK));
            PublicExecuteAsk ask = (PublicExecuteAsk) take(notify.events, 5);
            assertEquals("PRT", ask.getType());
            assertEquals("5", ask.getValues().get(0));
            // the service pushes an Ask to every client
            assertTrue(sc.tcp_server_ask(new PublicExecuteAsk("UPD", "1")));
            assertEquals("Ask\tUPD\t1", in.readLine());
            // batches of two clients stay apart: each End delivers its own client's models
            try (Socket other = connect(port)) {
                // The first client sends a record without End. The second client's End must
                // deliver only its own single record, so records are kept apart per connection.
                out.write("Modify\tPLU\t{\"no\":3,\"name\":\"桃\"}\r\n".getBytes(GBK));
                Thread.sleep(300);
                other.getOutputStream().write("Modify\tPLU\t{\"no\":4,\"name\":\"李\"}\r\nEnd\tPLU\r\n".getBytes(GBK));
                batch = (PublicExecuteModify) take(notify.events, 5);
                assertEquals(1, batch.size());
                assertEquals("李", batch.getModels().get(0).toObject(DPLUV5.class).getName());
                // The first client's End now delivers the record it sent earlier.
                out.write("End\tPLU\r\n".getBytes(GBK));
                assertEquals("桃", ((PublicExecuteModify) take(notify.events, 5)).getModels().get(0).toObject(DPLUV5.class).getName());
            }
            assertTrue(sc.Stop_TCP_Server());
            // After Stop_TCP_Server the client reads end of stream (null), not a timeout.
            assertNull(in.readLine(), "the stopped service closes its channels");
        }
        // The text service never calls the one-argument acceptEvent.
        assertTrue(notify.batches.isEmpty());
    }

    @Test
    void tcpClient() throws Exception {
        SocketCommunication sc = SocketCommunication.getInstance();
        GlobalPara g = GlobalPara.getInstance();
        g.setTMS(43, 2);
        int[] ip = {127, 0, 0, 1};
        for (int i = 0; i < 4; i++)
            g.setTMS(154 + i, ip[i]);
        // The peer listens on fixed port 33581 on loopback with a backlog of 1. This is the port
        // the test expects Init_TCP_Client to reach with these settings.
        try (ServerSocket peer = new ServerSocket(33581, 1, LOOP)) {
            Thread t = new Thread(() -> {
                try (Socket s = peer.accept()) {
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream(), GBK)).readLine();
                    // Replies with "OK " plus the received line, with no line end. It then keeps
                    // the connection open for 500 ms before closing.
                    s.getOutputStream().write(("OK " + line).getBytes(GBK));
                    Thread.sleep(500);
                } catch (Exception ignored) {
                }
            });
            t.start();
            assertTrue(sc.Init_TCP_Client(new WTCPClientControl()));
            try {
                TCPClientResponse response = sc.network("PING\r\n");
                assertTrue(response.isResult());
                // The peer's readLine dropped the CRLF, so the reply reads "OK PING".
                assertEquals("OK PING", new String(response.getResponse(), GBK));
            } finally {
                // Stopped in finally so the client is not left connected when an assertion fails.
                assertTrue(sc.Stop_TCP_Client());
            }
            t.join(3000);
        }
    }

    @Test
    void udpDiscovery() throws Exception {
        // setProperty returns the previous value. The finally block restores it, or clears the
        // property if it was unset, so later tests see the original setting.
        String broadcast = System.setProperty("meter.udp.broadcast", "127.0.0.1");
        try {
            udpBothSides();
        } finally {
            if (broadcast == null)
                System.clearProperty("meter.udp.broadcast");
            else
                System.setProperty("meter.udp.broadcast", broadcast);
        }
    }

    private void udpBothSides() throws Exception {
        SocketCommunication sc = SocketCommunication.getInstance();
        Notify notify = new Notify();
        sc.Init_Notify(notify);
        GlobalPara.getInstance().setTMS(43, 1);
        int port = freePort();
        byte[] buf = new byte[256];
        // terminal side: announces the port its service bound, and answers a PC request
        try (DatagramSocket pc = new DatagramSocket(new InetSocketAddress(LOOP, 33584))) {
            pc.setSoTimeout(8000);
            assertTrue(sc.Init_TCP_Server(new TCPServerDevice<>(port)));
            // Mode 2 takes the terminal role. It announces the port of the service bound just
            // above.
            assertTrue(sc.Init_UDP_Link(new WUDPControl(), 2));
            try {
                String announce = "UDP\t" + port + "\t251\r\n";
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                pc.receive(p);
                assertEquals(announce, new String(buf, 0, p.getLength(), GBK));
                // Waiting past the 5 s spacing lets the request sent next be answered at once.
                Thread.sleep(5100); // announcements are at most one per 5 s
                // 6 is the byte length of "UDP\t\r\n".
                pc.send(new DatagramPacket("UDP\t\r\n".getBytes(), 6, LOOP, 33583));
                p = new DatagramPacket(buf, buf.length);
                pc.receive(p);
                assertEquals(announce, new String(buf, 0, p.getLength(), GBK));
            } finally {
                assertTrue(sc.Stop_UDP_Link());
                sc.Stop_TCP_Server();
            }
        }
        // PC side: asks, and the terminal's answer reaches udpFoundEvent
        try (DatagramSocket terminal = new DatagramSocket(new InetSocketAddress(LOOP, 33583))) {
            terminal.setSoTimeout(5000);
            assertTrue(sc.Init_UDP_Link(new WUDPControl(), 1));
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                terminal.receive(p);
                assertEquals("UDP\t\r\n", new String(buf, 0, p.getLength(), GBK));
                // 14 is the byte length of the reply text.
                terminal.send(new DatagramPacket("UDP\t4567\t251\r\n".getBytes(), 14, p.getAddress(), p.getPort()));
                // The whole datagram text reaches udpFoundEvent unchanged.
                assertEquals("UDP\t4567\t251\r\n", notify.found.poll(5, TimeUnit.SECONDS));
            } finally {
                assertTrue(sc.Stop_UDP_Link());
            }
        }
    }

    @Test
    void cmptByRefresh() throws Exception {
        SocketCommunication sc = SocketCommunication.getInstance();
        Notify notify = new Notify();
        GlobalPara g = GlobalPara.getInstance();
        // Starts from 0 so Init_CMPT has no protocol and returns false. Init_Notify returns the
        // instance, which lets the control pair be chained on.
        g.setTMS(179, 0);
        // The latch is set before any batch can arrive, so the first batch stays in acceptEvent
        // until countDown.
        notify.handling = new java.util.concurrent.CountDownLatch(1);
        sc.Init_Notify(notify).Init_CMPT_Control(new WTCPServerControl(), new WUDPControl());
        assertFalse(sc.Init_CMPT(), "no protocol for 0");
        // the refresh of TMS 179 starts the chosen action, whose TCP server and UDP link receive PLU records
        g.setTMS(179, CMPT.大华.getSerial());
        Object action = sc.cmptAction();
        assertNotNull(action);
        assertEquals(CMPT.大华, sc.cmptAction().CMPT());
        try {
            // The action's TCP server is expected on 4001 and its UDP link on 4002. connect
            // retries while the server binds.
            try (Socket s = connect(4001); DatagramSocket u = new DatagramSocket()) {
                // A record is cut after its tab across two writes, and a line without a tab
                // follows. The UDP record ends with LF only. The map checked below shows that only
                // numbers 1 to 3 were kept.
                s.getOutputStream().write("1\t苹果\r\n2\t".getBytes(GBK));
                Thread.sleep(200);
                s.getOutputStream().write("梨\r\nno name\r\n".getBytes(GBK));
                byte[] d = "3\t香蕉\n".getBytes(GBK);
                u.send(new DatagramPacket(d, d.length, LOOP, 4002));
                PublicExecuteModify batch = (PublicExecuteModify) take(notify.batches, 8);
                // a record that comes while the batch is being handled goes into the next batch
                s.getOutputStream().write("4\t桃\r\n".getBytes(GBK));
                Thread.sleep(300);
                notify.handling.countDown();
                assertEquals("PLU", batch.getType());
                assertEquals(Integer.valueOf(CMPT.大华.getSerial()), batch.getSerial());
                // A TreeMap orders the records by number, so the check does not depend on the
                // order in which TCP and UDP records were merged.
                java.util.Map<Integer, String> plus = new java.util.TreeMap<>();
                batch.getModels().forEach(m -> plus.put(((DPLUV5) m).getNo(), ((DPLUV5) m).getName()));
                assertEquals("{1=苹果, 2=梨, 3=香蕉}", plus.toString());
                assertEquals("桃", ((DPLUV5) ((PublicExecuteModify) take(notify.batches, 8)).getModels().get(0)).getName());
            }
            // an unknown number leaves the running action; the same protocol again keeps the instance
            g.setTMS(179, 99);
            assertSame(action, sc.cmptAction());
            g.setTMS(179, CMPT.大华.getSerial());
            assertSame(action, sc.cmptAction());
        } finally {
            // Stops whichever action is current, even when an assertion failed.
            sc.cmptAction().Stop_Action();
        }
    }
}
