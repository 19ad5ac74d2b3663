/*
 * Wraps one device connection, or a device search, around a DeviceControl that performs discovery,
 * opening and closing and supplies the input and output streams. discovery clears the device set
 * and hands it with the discover listener to the control; openPort opens the chosen device,
 * attaches the client listener and sets status from the streams. Writes go out in 2048-byte chunks
 * followed by one flush, reads take bytes only when available() reports some, and sendWithAccept
 * combines the two by polling for a reply up to max_time_out. For server-side links, ClientThread
 * loops over one accepted connection, passing reads to a SocketClientEventListener and writing its
 * replies, while the server port tracks client ports in clientMaps so closing it closes them.
 */
package com.dorvilin.meter.io;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.control.ClientControl;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.io.listener.DeviceDiscoverEventListener;
import com.dorvilin.meter.io.listener.SocketClientEventListener;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.log.PortLogBack;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.model.device.InitDeviceEntity;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.protocol.model.ReadResponse;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.MeterConstant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

/**
 * T types both the single target device and the elements of the discovery set; openPort, closePort
 * and portname read only device.
 */
public class PortManager<T extends Device> {

    // 常数状态
    static final int STATE_NONE = 0;    // 什么都没做
    static final int STATE_LISTEN = 1;    // 现在傾听收入的连接
    static final int STATE_CONNECTING = 2;    // 现在开始连接在出去的连接
    static final int STATE_CONNECTED = 3;    // 现在连接到远程设备

    /**
     * Buffer size for the no-argument readData; initPort replaces it with the entity's stream
     * length only when that value is non-null.
     */
    private Integer readBytesLength = MeterConstant.DEFAULT_READ_STREAM_LENGTH;

    // 设备控制
    private DeviceControl control;
    //发现监听
    private DeviceDiscoverEventListener discoverEventListener;
    //是否是搜索状态
    private boolean discovered = false;
    //发现的所有设备
    private Set<T> devices;
    //设备
    private T device;
    //客户端事件监听
    private DeviceClientEventListener clientEventListener;
    //设备输入输出流
    private InputStream inputStream;
    /**
     * When set, inputStream and outputStream take precedence over the control's streams in
     * getInputStream and getOutputStream, so every read and write path uses them instead.
     */
    private OutputStream outputStream;
    //最大返回时间
    private long max_time_out = 10000;
    //线程对象
    protected Thread thread;
    //服务对象
    private PortManager server;
    // 通过Socket链接到服务端建立的连接
    private Map<String, PortManager> clientMaps = Collections.synchronizedMap(new HashMap<>());

    /**
     * log prints hex traffic and timings to standard output; logBack forwards the same hex lines
     * to portLogBack and does nothing while portLogBack is null.
     */
    private boolean log = false;
    private boolean logBack = false;
    private PortLogBack portLogBack;
    //链接状态 默认断开未连接
    private boolean status;

    /**
     * Leaves control, device and the device set null; discovery creates the set on demand, but any
     * call that reaches control needs setControl first.
     */
    public PortManager() {
    }

    /**
     * For searching only: no device is set, so openPort returns false until setDevice is called;
     * initDevice failures propagate as MeterException.
     */
    public PortManager(DeviceControl control, DeviceDiscoverEventListener discoverEventListener) throws MeterException {
        this.control = control;
        this.discoverEventListener = discoverEventListener;
        this.devices = new HashSet<T>();
        this.control.initDevice();
    }

    /**
     * Single-device form: the device set stays null until discovery runs, and no client listener
     * is attached on open.
     */
    public PortManager(DeviceControl control, T device) throws MeterException {
        this.control = control;
        this.device = device;
        this.control.initDevice();
    }

    /**
     * Single-device form plus a client listener that openPort registers on the control after
     * opening.
     */
    public PortManager(DeviceControl control, T device, DeviceClientEventListener clientEventListener) throws MeterException {
        this.control = control;
        this.device = device;
        this.clientEventListener = clientEventListener;
        this.control.initDevice();
    }

    /**
     * For a port accepted by a server port: it shares the server's client listener and keeps the
     * server so ClientThread can register in, and remove itself from, server.clientMaps; a null
     * server throws NullPointerException.
     */
    public PortManager(DeviceControl control, T device, PortManager server) throws MeterException {
        this.control = control;
        this.device = device;
        this.clientEventListener = server.clientEventListener;
        this.server = server;
        this.control.initDevice();
    }


    /**
     * Returns the enclosing port; ClientThread calls it because inside the inner class this names
     * the thread.
     */
    public PortManager _this() {
        return this;
    }

    /**
     * 初始化
     *
     * @param deviceEntity
     */
    public void initPort(InitDeviceEntity deviceEntity) throws MeterException {
        // initDevice runs again even if a constructor already ran it; a null entity does nothing
        // more, and a null stream length keeps the current buffer size.
        this.control.initDevice();
        if (Objects.nonNull(deviceEntity)) {
            if (Objects.nonNull(deviceEntity.getStreamLength())) {
                this.readBytesLength = deviceEntity.getStreamLength();
            }
            this.control.initParam(deviceEntity);
        }
    }

    /**
     * 发现设备
     */
    public boolean discovery() throws MeterException {
        // The set is cleared, not replaced, so a reference from getDevices sees the new results;
        // it is passed to the control only when a discover listener exists.
        if (devices == null) {
            devices = new HashSet<T>();
        }
        devices.clear();
        if(discoverEventListener != null){
            control.addListener(discoverEventListener,devices);
        }
        discovered = control.discovery();
        return discovered;
    }

    /**
     * 取消发现
     */
    public boolean cancelDiscovery(boolean clear) throws MeterException {
        // Clears the set only when the control reports success and clear is true; on failure both
        // the set and the discovered flag stay unchanged.
        if (control.cancelDiscovery()) {
            if (clear) {
                if (devices == null) {
                    devices = new HashSet<T>();
                }
                devices.clear();
            }
            discovered = false;
            return true;
        }
        return false;
    }


    /**
     * 链接设备
     *
     * @return
     */
    public boolean openPort() throws MeterException {
        // A missing device fails without touching the control, and an already open port returns
        // true without reopening. After control.openPort, status becomes true only if both streams
        // are non-null, taken from the set streams first and the control otherwise.
        if (device == null) {
            return false;
        }
        if(status){
            return true;
        }
        control.openPort(device);
        if (clientEventListener != null) {
            control.addListener(clientEventListener, this);
        }
        this.status = getInputStream() != null && getOutputStream() != null;
        return status;
    }

    /**
     * Differs from openPort in two ways: the client listener is registered before the device
     * opens, and status is set to true without checking the streams. If control.openPort throws,
     * status stays false.
     */
    public boolean openPortAddEventListenerBefore() throws MeterException {
        if (device == null) {
            return false;
        }
        if(status){
            return true;
        }
        if (clientEventListener != null) {
            control.addListener(clientEventListener, this);
        }
        getControl().openPort(device);
        setStatus(true);
        return isStatus();
    }
    /**
     * 设置打开日志
     *
     * @param log
     * @return
     */
    public PortManager log(boolean log) {
        // Fluent setter; it affects only this port, while GlobalPara's run log prints writes and
        // timings on its own.
        this.log = log;
        return this;
    }

    /**
     * 设置打开日志回传
     *
     * @param logBack
     * @return
     */
    public PortManager logBack(boolean logBack, PortLogBack portLogBack) {
        this.logBack = logBack;
        this.portLogBack = portLogBack;
        return this;
    }

    /**
     * 设置请求回传最大时间
     *
     * @param time_out 默认时间10000ms
     * @return
     */
    public PortManager time_out(long time_out) {
        // Read only by sendWithAccept, as the longest time it polls for a reply after the write
        // finishes.
        this.max_time_out = time_out;
        return this;
    }

    public void writeDataImmediately(Vector<Byte> command) throws MeterException {
        // Converts the whole Vector to a byte array first; a null element throws
        // NullPointerException during unboxing.
        writeDataImmediately(PortManager.convertVectorByteToBytes(command));
    }

    public void writeDataImmediately(byte[] command) throws MeterException {
        // Sends the entire array through the chunked, flushing overload; a null array throws
        // NullPointerException.
        writeDataImmediately(command, 0, command.length);
    }

    public void writeDataImmediatelyWithoutFlush(byte[] command) throws MeterException {
        // Logs, then writes the array in one call with no chunking and no flush, so several pieces
        // can be queued and sent together by writeDataImmediatelyFlush; an empty array skips the
        // write.
        write_log(command);
        try {
            if (command.length > 0) {
                getOutputStream().write(command, 0, command.length);
            }
        } catch (IOException e) {
            JLog.error("PortManager write error：{}", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.流写入错误);
        }
    }

    public void writeDataImmediatelyFlush() throws MeterException {
        try {
            // An IOException is reported as MeterStateEnum.流写入错误, the same state the write methods
            // use.
            getOutputStream().flush();
        } catch (IOException e) {
            JLog.error("PortManager write error：{}", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.流写入错误);
        }
    }

    public byte[] sendWithAccept(byte[] command) throws MeterException {
        // start is taken before the write and end after it, so the printed timings split into send
        // time and wait time, and the timeout counts from end.
        long start = System.currentTimeMillis();
        writeDataImmediately(command);
        long end = System.currentTimeMillis();
        byte[] accept = new byte[0];
        // Polls available() with no pause until bytes appear or max_time_out ms pass; with the
        // default 10000 and no reply it returns an empty array after about ten seconds.
        while (System.currentTimeMillis() - end <= max_time_out) {
            try {
                int available = getInputStream().available();
                if (available > 0) {
                    // Reads the bytes available at the first non-zero poll and stops, so a reply
                    // arriving in several pieces comes back only as its first part.
                    accept = readData(available);
                    break;
                }
            } catch (IOException e) {
                JLog.error("PortManager write error：{}", e.getMessage(), e);
                throw new MeterException(MeterStateEnum.流读取错误);
            }
        }
        // The port's log flag and GlobalPara's run log are checked separately, so with both on the
        // same line prints twice.
        if (log) {
            if (accept == null || accept.length == 0) {
                System.out.println(String.format("Max Time Out:[%s]ms,未接到响应信息", max_time_out));
            } else {
                System.out.println(String.format("Time Total:[%s]ms，Send:[%s]ms，Accept:[%s]ms", System.currentTimeMillis() - start, end - start, System.currentTimeMillis() - end));
            }
        }
        if (GlobalPara.getInstance().isRunLog()) {
            if (accept == null || accept.length == 0) {
                System.out.println(String.format("Max Time Out:[%s]ms,未接到响应信息", max_time_out));
            } else {
                System.out.println(String.format("Time Total:[%s]ms，Send:[%s]ms，Accept:[%s]ms", System.currentTimeMillis() - start, end - start, System.currentTimeMillis() - end));
            }
        }
        return accept;
    }

    public void writeDataImmediately(Vector<Byte> command, int offset, int length) throws MeterException {
        // offset and length apply to the converted array, whose size equals the Vector's size.
        writeDataImmediately(PortManager.convertVectorByteToBytes(command), offset, length);
    }

    /**
     * 写入数据流
     *
     * @param command
     * @param offset
     * @param length
     */
    public void writeDataImmediately(byte[] command, int offset, int length) throws MeterException {
        // The log line covers the start of the whole array regardless of offset and length and is
        // written before the empty check. An empty array returns without a flush, while a zero
        // length on a non-empty array still flushes.
        write_log(command);
        if (command.length == 0) {
            return;
        }
        // Data pass through this 2048-byte buffer: offset 0 and length 5000 write 2048, 2048 and
        // 904 bytes, then one flush.
        byte[] copy = new byte[2048];
        try {
            for (int i = offset; i < offset + length; ) {
                // Bytes still to send; an offset plus length beyond the array makes arraycopy
                // throw an IndexOutOfBoundsException, which is not wrapped as a MeterException.
                int realLength = offset + length - i;
                int buf = Math.min(realLength, copy.length);
                System.arraycopy(command, i, copy, 0, buf);
                getOutputStream().write(copy, 0, buf);
                i = i + buf;
            }
            getOutputStream().flush();
        } catch (IOException e) {
            e.printStackTrace();
            JLog.error("PortManager write error：{}", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.流写入错误);
        }
    }

    /**
     * Logs at most the first 1024 bytes as hex, so a 3000-byte command shows only its first 1024;
     * null or empty commands log nothing.
     */
    protected void write_log(byte[] command) {
        if (command != null && command.length > 0) {
            if (log || logBack) {
                byte[] copy = new byte[1024];
                int buf = Math.min(copy.length, command.length);
                System.arraycopy(command, 0, copy, 0, buf);
                String message = "Write:[ " + ByteUtils.toHexString(Arrays.copyOfRange(copy, 0, buf)) + " ]";
                if (log) {
                    System.out.println(message);
                }
                if (logBack) {
                    if (portLogBack != null) {
                        portLogBack.logBack(message);
                    }
                }
            }
            // Runs independently of log and logBack, so it can repeat the line printed above.
            if (GlobalPara.getInstance().isRunLog()) {
                byte[] copy = new byte[1024];
                int buf = Math.min(copy.length, command.length);
                System.arraycopy(command, 0, copy, 0, buf);
                System.out.println("Write:[ " + ByteUtils.toHexString(Arrays.copyOfRange(copy, 0, buf)) + " ]");
            }
        }
    }


    /**
     * 使用默认长度读取流
     *
     * @return
     * @throws MeterException
     */
    public byte[] readData() throws MeterException {
        // Allocates readBytesLength bytes and trims to the count actually read; with nothing
        // waiting the result is an empty array.
        byte[] accept = new byte[readBytesLength];
        ReadResponse readResponse = readData(accept);
        return PortManager.invalidBytes(accept, readResponse.getLength());
    }

    /**
     * 读取指定长度数据
     *
     * @param length
     * @return
     */
    public byte[] readData(int length) throws MeterException {
        // Same as the default read with a caller-chosen buffer size; a negative length throws
        // NegativeArraySizeException.
        byte[] accept = new byte[length];
        ReadResponse readResponse = readData(accept);
        return PortManager.invalidBytes(accept, readResponse.getLength());
    }

    /**
     * 读取数据流
     *
     * @param accept
     * @return
     */
    public ReadResponse readData(byte[] accept) throws MeterException {
        // Reads only when available() reports bytes, so it returns at once with length 0 when
        // nothing is waiting or the input stream is null. One read may fill less than both
        // available() and the buffer.
        try {
            int len = 0;
            if (getInputStream() != null && getInputStream().available() > 0) {
                len = getInputStream().read(accept);
            }
            read_log(accept, len);
            return new ReadResponse(len, accept);
        } catch (IOException e) {
            JLog.error("PortManager read error：{}", e.getMessage(), e);
            throw new MeterException(MeterStateEnum.流读取错误);
        }
    }

    /**
     * Logs the first len bytes only through log or logBack; unlike write_log it ignores
     * GlobalPara's run log. A len of 0 or below gives an empty copy, so nothing is logged.
     */
    protected void read_log(byte[] accept, int len) {
        byte[] copy = PortManager.invalidBytes(accept, len);
        if (copy != null && copy.length > 0) {
            String message = "Read:[ " + ByteUtils.toHexString(copy) + " ]";
            if (log || logBack) {
                if (accept != null && len > 0) {
                    if (log) {
                        System.out.println(message);
                    }
                    if (logBack) {
                        if (portLogBack != null) {
                            portLogBack.logBack(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * 关闭设备链接
     */
    public boolean closePort() throws MeterException {
        // A port that is not open counts as closed and returns true. Otherwise accepted clients
        // close first, then the thread, streams, control and listener. Stream errors (closing a
        // socket's stream closes the socket, so the other stream can no longer be fetched) are
        // ignored so the control still closes. Any other failure is logged, leaves status true and
        // returns false.
        if(!status){
            return true;
        }
        try {
            JLog.info("{} close [ {} ] start...", device.getClass().getName(), device.getDevice());
            if (clientMaps != null && !clientMaps.isEmpty()) {
                // A copy of the keys: a closing client's thread removes itself from clientMaps.
                Iterator<String> keys = new HashSet<>(clientMaps.keySet()).iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each client is removed before it is closed, so its own closePort shuts its
                    // streams and control, and the clear afterwards drops any entry added
                    // meanwhile.
                    PortManager portManager = clientMaps.remove(key);
                    if (portManager != null) {
                        portManager.closePort();
                    }
                }
                clientMaps.clear();
            }
            // When thread is a ClientThread, giveOver() only clears its run flag, so its loop exits
            // after the current pass.
            if (thread != null) {
                thread.isInterrupted();
                if (thread instanceof PortManager.ClientThread) {
                    ((PortManager.ClientThread) thread).giveOver();
                }
                thread = null;
            }

            try {
                if (getInputStream() != null) {
                    getInputStream().close();
                }
            } catch (Exception e) {
            }
            try {
                if (getOutputStream() != null) {
                    getOutputStream().close();
                }
            } catch (Exception e) {
            }

            if (control != null) {
                control.close();
            }
            if (clientEventListener != null) {
                // For a port made with the server constructor this is the same listener object the
                // server holds, so closing one client also calls stop on the server's listener.
                clientEventListener.stop();
            }
            JLog.info("{} close [ {} ] success", device.getClass().getName(), device.getDevice());
            // Reached only when every step above succeeded; a thrown exception leaves status true,
            // so a later closePort runs the teardown again.
            status = false;
            return true;
        } catch (Exception e) {
            JLog.error("{} close [ {} ] error：{}", device.getClass().getName(), device.getDevice(), e.getMessage(), e);
        }
        return false;
    }

    /**
     * 设备的名字
     *
     * @return
     */
    public String portname() {
        // Returns null when no device is set. Server ports use this name as the clientMaps key, so
        // two clients with the same name replace each other's entry.
        return Objects.nonNull(device) ? device.getDevice() : null;
    }

    /**
     * 扫描出来的所有设备
     *
     * @return
     */
    public Set<T> getDevices() {
        // Returns the live set, not a copy; it is null until discovery or the discovery
        // constructor creates it.
        return devices;
    }


    /**
     * Serves one accepted client: as an inner class it reads and writes through the enclosing
     * port's streams and shares its status, log flag and listener.
     */
    protected class ClientThread extends Thread {

        private ClientControl control;
        // Kept from the open socket: closePort clears the control's socket before the loop ends.
        private final InetAddress address;
        private final int port;

        /**
         * start anchors doCheck's elapsed seconds; count holds the last second that triggered a
         * check.
         */
        private long start = System.currentTimeMillis();
        private long count = 0;

        private boolean run = true;


        private PortManager portManager;

        public ClientThread(ClientControl control) {
            // The thread name combines the device name and the creation time, so the enclosing
            // port must have a device.
            super(String.format("%s_%s_%s", PortManager.this.device.getDevice(), System.currentTimeMillis(), "Thread"));
            this.control = control;
            this.address = control.getAddress();
            this.port = control.getPort();
            this.portManager = _this();
            if (clientEventListener != null) {
                if (clientEventListener instanceof SocketClientEventListener) {
                    // Registers the enclosing port in server.clientMaps under its portname so
                    // closing the server closes it; server is set only by the constructor that
                    // takes a server port.
                    server.clientMaps.put(this.portManager.portname(), this.portManager);
                    ((SocketClientEventListener) clientEventListener).onClientLink(address, port);
                }
            }
        }

        // 每隔10秒返回一次true，用于触发链路检测
        private boolean doCheck() {
            // Elapsed whole seconds. At s = 10 count is 0, so it returns true and stores 10; later
            // calls in that second return false until s = 20. At s = 0 count equals s, so no check
            // runs at start, and a tick is missed if no call lands in its second.
            long s = (System.currentTimeMillis() - this.start) / 1000;
            if(count != s && s % 10 == 0){
                count = s;
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            // The link is checked only on ticks doCheck approves, and a failed check ends the
            // loop. A closePort that came before this thread was stored (so giveOver was never
            // called) shows in status and ends the loop as well.
            while (!isInterrupted() && run && status && (!doCheck() || control.checkLink())) {
                try {
                    // Non-blocking read: when nothing is waiting, the listener still receives an
                    // empty array.
                    byte[] accept = PortManager.this.readData();
                    if (clientEventListener != null) {
                        if (clientEventListener instanceof SocketClientEventListener) {
                            byte[] response = ((SocketClientEventListener) clientEventListener).onClientEventResponse(portManager, accept);
                            if (response != null && response.length > 0) {
                                // Replies go out through the chunked write, which flushes.
                                PortManager.this.writeDataImmediately(response);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception does not end the loop; anything other than a MeterException
                    // reaches the listener as MeterStateEnum.多连接通讯读写异常.
                    e.printStackTrace();
                    if (PortManager.this.log) {
                        System.err.printf("单线程读取监听异常：%s%n", e.getMessage());
                    }
                    if (clientEventListener != null) {
                        if (e instanceof MeterException) {
                            clientEventListener.onClientEventExp((MeterException) e);
                        } else {
                            clientEventListener.onClientEventExp(new MeterException(MeterStateEnum.多连接通讯读写异常));
                        }
                    }
                }
                try {
                    // Short pause so the loop does not spin between non-blocking reads.
                    sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After the loop ends, the thread drops its port from the server map and reports the
            // break with the address and port saved at construction.
            if (clientEventListener != null) {
                if (clientEventListener instanceof SocketClientEventListener) {
                    server.clientMaps.remove(this.portManager.portname());
                    ((SocketClientEventListener) clientEventListener).onClientBreak(address, port);
                }
            }
        }

        /**
         * Stops the loop cooperatively through the run flag.
         */
        public void giveOver() {
            run = false;
        }
    }

    public DeviceControl getControl() {
        return control;
    }

    public void setControl(DeviceControl control) {
        this.control = control;
    }

    public DeviceDiscoverEventListener getDiscoverEventListener() {
        return discoverEventListener;
    }

    public void setDiscoverEventListener(DeviceDiscoverEventListener discoverEventListener) {
        this.discoverEventListener = discoverEventListener;
    }

    public T getDevice() {
        return device;
    }

    public void setDevice(T device) {
        this.device = device;
    }

    public DeviceClientEventListener getClientEventListener() {
        return clientEventListener;
    }

    public void setClientEventListener(DeviceClientEventListener clientEventListener) {
        this.clientEventListener = clientEventListener;
    }

    public InputStream getInputStream() throws MeterException {
        // Prefers a stream given through setInputStream, else asks the control; with neither set,
        // the null control throws NullPointerException.
        return inputStream != null ? inputStream : control.getInputStream();
    }
    public void setInputStream(InputStream inputStream){
        this.inputStream = inputStream;
    }
    public OutputStream getOutputStream() throws MeterException {
        // Same precedence as getInputStream, for the output side.
        return outputStream != null ? outputStream : control.getOutputStream();
    }
    public void setOutputStream(OutputStream outputStream){
        this.outputStream = outputStream;
    }
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    protected static byte[] convertVectorByteToBytes(Vector<Byte> command) {
        // Unboxes each element in order; an empty Vector gives an empty array, and a null element
        // throws NullPointerException.
        byte[] bytes = new byte[command.size()];
        if (command.size() > 0) {
            for (int i = 0; i < command.size(); i++) {
                bytes[i] = command.get(i);
            }
        }
        return bytes;
    }

    protected static Vector<Byte> convertBytesToVectorByte(byte[] bytes) {
        // Boxes each byte in order into a new Vector; a null array throws NullPointerException.
        Vector<Byte> vector = new Vector<>();
        for (byte aByte : bytes) {
            vector.add(aByte);
        }
        return vector;
    }

    /**
     * Copies the first len bytes: a 1024-byte buffer with len 5 gives 5 bytes, and a len larger
     * than the buffer pads with zeros. A negative len or a null buffer throws inside, which is
     * caught and yields an empty array.
     */
    public static byte[] invalidBytes(byte[] accept, int len) {
        try {
            return Arrays.copyOf(accept, len);
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }
}
