/*
 * Opens a TCP server and a UDP link from the devices held by a CMPT object, passes each received
 * packet to the subclass's tcp_server or udp method, and writes back any non-empty reply.
 * Init_CMPT_Action must run before Init_Action, because both port setups read cmpt and the socket
 * controls stored there. The notify object is shared by both listeners and by addCache, which
 * groups models into one batch sent three seconds after the last model was added. Stop_Action
 * closes and clears both ports, so a later Init_Action builds fresh ones.
 */
package com.dorvilin.meter.protocol.other.cmpt;

import com.dorvilin.common.model.device._inner.PublicExecuteModify;
import com.dorvilin.common.model.inter.DataJSONModel;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.TCPServer;
import com.dorvilin.meter.io.UDPLink;
import com.dorvilin.meter.io.control.SocketControl;
import com.dorvilin.meter.io.listener.SocketClientEventListener;
import com.dorvilin.meter.model.device.TCPServerDevice;
import com.dorvilin.meter.model.device.UDPDevice;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.model.SocketNotify;
import com.dorvilin.meter.protocol.other.CMPT;

import java.net.InetAddress;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @说明: 联动主机交互信息抽象
 **/
public abstract class ACMPTAction<T extends ACMPTAction> implements CMPTAction<ACMPTAction> {

    /**
     * Null until Init_TCP_Server finds a TCP server device, and again after Stop_Action; the field
     * shares its type's name, so inside this class the bare name refers to the field.
     */
    private TCPServer TCPServer;
    private UDPLink   UDPLink;

    private CMPT          cmpt;
    private SocketControl tcp_server_control;
    private SocketControl udp_control;

    private SocketNotify    notify;
    /**
     * Receive buffer of 40960 bytes, with position and tick counters, exposed to subclasses.
     */
    protected byte[] buffer_TCP      = new byte[40960];
    protected int    buffer_TCP_Pose = 0;
    protected long   buffer_TCP_Tick = 0;
    /**
     * Batch being filled by addCache; it is null between batches and is read and replaced only
     * while holding this object's monitor.
     */
    private   PublicExecuteModify execute;

    @Override
    public T Init_CMPT_Action(CMPT cmpt, SocketControl tcp_server_control, SocketControl udp_control, SocketNotify notify) {
        this.cmpt = cmpt;
        this.tcp_server_control = tcp_server_control;
        this.udp_control = udp_control;
        this.notify = notify;
        return (T) this;
    }

    @Override
    public boolean Init_Action() throws MeterException {
        // The booleans from both setups are ignored, so this returns true even when neither device
        // is configured. An exception from the TCP setup stops the UDP setup from running.
        Init_TCP_Server();
        Init_UDP();
        return true;
    }

    @Override
    public boolean Stop_Action() throws MeterException {
        // Each port is nulled after closing, so a second call does nothing and a later Init_Action
        // starts clean.
        if (null != TCPServer) {
            TCPServer.closePort();
            TCPServer = null;
        }
        if (null != UDPLink) {
            UDPLink.closePort();
            UDPLink = null;
        }
        return true;
    }

    @Override
    public boolean Init_TCP_Server() throws MeterException {
        TCPServerDevice tcp_server_device = cmpt.getTcp_server_device();
        if (Objects.nonNull(tcp_server_device)) {
            TCPServer = new TCPServer(tcp_server_control, cmpt.getTcp_server_device(), new SocketClientEventListener() {
                @Override
                public void onClientLink(InetAddress addr, int remotePort) {
                    if (GlobalPara.getInstance().isRunLog()) {
                        System.out.println("TCP Server onClientLink......");
                    }
                }

                @Override
                public void onClientBreak(InetAddress addr, int remotePort) {
                    if (GlobalPara.getInstance().isRunLog()) {
                        System.out.println("TCP Server onClientBreak......");
                    }
                }

                @Override
                public void onClientEventExp(MeterException exp) {
                    if (notify != null) {
                        notify.onClientEventExp(exp);
                    }
                }

                @Override
                public byte[] onClientEventResponse(PortManager portManager, byte[] bytes) throws MeterException {
                    // Null or empty packets are dropped without calling tcp_server. The reply is
                    // written here through the client's PortManager rather than returned, and the
                    // empty array is returned in every case.
                    if (bytes != null && bytes.length > 0) {
                        if (GlobalPara.getInstance().isRunLog()) {
                            System.out.printf("onClientEventResponse Content: %s%n", ByteUtils.bytes2HexString(bytes));
                        }
                        byte[] reply = tcp_server(portManager, bytes);
                        if (null != reply && reply.length > 0) {
                            portManager.writeDataImmediately(reply);
                        }
                    }
                    return new byte[0];
                }

            });
            return TCPServer.openPort();
        }
        // No TCP server device configured: nothing is opened and false is returned.
        return false;
    }


    @Override
    public boolean Init_UDP() throws MeterException {
        UDPDevice udp_device = cmpt.getUdp_device();
        if (Objects.nonNull(udp_device)) {
            UDPLink = new UDPLink(udp_control, cmpt.getUdp_device(), new SocketClientEventListener() {
                @Override
                public byte[] onClientEvent(PortManager portManager, InetAddress addr, int remotePort, byte[] bytes) throws MeterException {
                    if (GlobalPara.getInstance().isRunLog()) {
                        System.out.println(String.format("收到来自:%s,对方端口号为:%s,消息内容：%s", addr, remotePort, ByteUtils.bytes2HexString(bytes)));
                    }
                    // Unlike the TCP path, the reply is written through the UDPLink field, not
                    // through the PortManager passed in, and the packet is handed to udp even when
                    // it is empty.
                    byte[] reply = udp(portManager, addr, remotePort, bytes);
                    if (null != reply && reply.length > 0) {
                        UDPLink.writeDataImmediately(reply);
                    }
                    return new byte[0];
                }

                @Override
                public void onClientEventExp(MeterException exp) {
                    if (notify != null) {
                        notify.onClientEventExp(exp);
                    }
                }

            });
            return UDPLink.openPort();
        }
        return false;
    }

    @Override
    public CMPT CMPT() {
        return cmpt;
    }

    /**
     * Quiet period in milliseconds that addCache waits after the last model before sending the
     * batch.
     */
    private final long delay = 3000;
    private Timer timer;

    /**
     * Debounces events: each call adds the model and restarts the three-second timer, so one event
     * goes out three seconds after the last call. For example, models added at 0 s, 1 s and 2 s
     * arrive as one batch at about 5 s. Each call creates a new Timer and therefore a new thread.
     */
    protected synchronized void addCache(DataJSONModel model) {
        if (execute == null) {
            execute = new PublicExecuteModify("PLU");
        }
        execute.add(model);
        // Cancelling drops the pending task of the previous timer, so the earlier models wait for
        // this new timer instead.
        if (timer != null) {
            timer.cancel();
        }
        // The local copy lets the task cancel its own timer even after a later call has replaced
        // the field.
        final Timer batchTimer = timer = new Timer();
        batchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The batch is taken under addCache's lock, so a model added from now on starts a
                // new PublicExecuteModify instead of joining one already sent.
                PublicExecuteModify batch;
                synchronized (ACMPTAction.this) {
                    batch = execute;
                    execute = null;
                }
                // Its one task done, the timer's thread ends.
                batchTimer.cancel();
                if (batch != null) {
                    // The serial is taken from cmpt at send time, not when the batch was started.
                    batch.setSerial(cmpt.getSerial());
                    notify.acceptEvent(batch);
                }
            }
        }, delay);
    }
}
