/*
 * Drives a LoRa host module through a PortManager. One background LoRaThread writes queued
 * LoRaSend requests one at a time. Bytes from the port arrive through onClientEvent, are framed in
 * a ring buffer by Receive, and are matched to callbacks by Receive_Deal. A reply goes either to a
 * persistent handler in taskbuf or to the single request the thread is waiting on, and
 * Receive_Deal shares the host lock with the thread's timeout check. Init_Manager must run before
 * Send, and the Init_As methods remember their arguments so a module restart can repeat them.
 */
package com.dorvilin.meter.lora;

import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.entity.MeterQueue;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.model.device.Device;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 控制端
 */
public class LoRaHost implements DeviceClientEventListener {

    //高位为数值，低3位为小数位数
    public static BigDecimal GetNumS32(int raw) {
        // The arithmetic shift keeps the sign, so the value part is signed; e.g. raw 802 gives
        // 802>>3 = 100 and 802&7 = 2, so 1.00.
        return new BigDecimal(raw >> 3).movePointLeft(raw & 0x07);
    }

    /**
     * Reads two bytes little-endian as an unsigned value 0..65535; e.g. {0x34, 0x12} gives 0x1234
     * = 4660.
     */
    public static int GetU16(byte[] feedBuffer, int offset) {
        return (feedBuffer[offset] & 0xFF) + (feedBuffer[offset + 1] & 0xFF) * 256;
    }

    //获取信息（小端，低字节在前）
    public static int GetS32(byte[] feedBuffer, int offset) {
        // The top byte times 16777216 wraps in int arithmetic, so a top byte of 0x80 or more gives
        // a negative result, i.e. the signed 32-bit value.
        return (feedBuffer[offset] & 0xFF) + (feedBuffer[offset + 1] & 0xFF) * 256
                + (feedBuffer[offset + 2] & 0xFF) * 65536
                + (feedBuffer[offset + 3] & 0xFF) * 16777216;
    }

    public static BigDecimal GetNumS32(byte[] feedBuffer, int offset) {

        // Returns null rather than throwing when fewer than four bytes remain from offset.
        if (feedBuffer.length < (offset + 4)) return null;

        // Same little-endian decode as GetS32, then split into value and decimal places by
        // GetNumS32(int).
        return GetNumS32((feedBuffer[offset] & 0xFF) + (feedBuffer[offset + 1] & 0xFF) * 256
                + (feedBuffer[offset + 2] & 0xFF) * 65536
                + (feedBuffer[offset + 3] & 0xFF) * 16777216);

    }

    private LoRaHost() {
    }

    /**
     * Holder class: the singleton is created on the first getInstance call, and JVM class
     * initialisation makes that happen once.
     */
    private static class SingleLoRaHost {
        private static final LoRaHost singleton = new LoRaHost();
    }

    public static LoRaHost getInstance() {
        return SingleLoRaHost.singleton;
    }

    /**
     * Address for the module's own local commands: 'I' requests are sent to it, and type 0x51
     * frames are delivered with it.
     */
    static final int HostAddr = 0x0100;//pc主机地址

    /**
     * Registered slave devices keyed by address; a later device with the same address replaces the
     * earlier one.
     */
    @ApiModelProperty(value = "从设备列表", name = "received_Valid")
    private Map<Integer, LoRaDevice> devices = new HashMap<>();

    @ApiModelProperty(value = "LoRa参数", name = "para")
    public LoRaPara para = new LoRaPara();

    private PortManager messenger;

    private LoRaThread thread;

    /**
     * 启动
     */
    public boolean Init_Manager(DeviceControl deviceControl, Device device, long timeout) throws MeterException {
        // The sending thread starts before the port opens; the port gets this host as its
        // listener, so incoming bytes reach onClientEvent.
        thread = new LoRaThread(timeout);
        thread.start();
        messenger = new PortManager(deviceControl, device, this);
        messenger.openPort();
        return true;
    }

    /**
     * 关闭
     */
    public boolean Stop_Manager() throws MeterException {

        if (thread != null) {
            // Clearing run ends the loop on its next pass; the 100 ms sleep gives time for that,
            // as the loop pauses 5 ms per pass.
            thread.run = false;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {

            }
            thread = null;
        }

        if (messenger != null) {
            messenger.closePort();
            messenger = null;
        }
        return true;
    }

    public void Send(LoRaSend send) {
        // Only enqueues; LoRaThread writes it later. Requires Init_Manager first, since thread is
        // null until then.
        thread.addSend(send);
    }

    public LoRaDevice getDevice(int addr) {
        return devices.get(addr);
    }

    public boolean addDevice(LoRaDevice... loRaDevice) {
        // A null or empty argument returns false without touching the map.
        if (loRaDevice != null && loRaDevice.length > 0) {
            return addDevice(Arrays.asList(loRaDevice));
        }
        return false;
    }

    public boolean addDevice(List<LoRaDevice> loRaDevices) {
        if (loRaDevices == null || loRaDevices.isEmpty()) {
            return false;
        }
        List<LoRaDevice> valid = new ArrayList<>();
        for (LoRaDevice device : loRaDevices) {
            int addr = device.getAddr();
            // Addresses outside 1..31 are skipped silently; e.g. devices at 0, 5 and 40 store only
            // 5 and return true.
            if (addr < 1 || addr > 31) {
                continue;
            }
            valid.add(device);
        }
        if (!valid.isEmpty()) {
            valid.stream().forEach((d) -> {
                devices.put(d.getAddr(), d);
            });
            return true;
        }
        return false;
    }

    public void clearDevices() {
        devices.clear();
    }

    /**
     * Persistent reply handlers keyed by getAddrCmd, filled by LoRaThread for requests with a
     * negative timeout; entries stay until TaskBuf_Clear, so one handler serves every matching
     * reply.
     */
    private Map<Integer, LoRaResponse> taskbuf = new HashMap<>();

    private void TaskBuf_Clear() {
        taskbuf.clear();
    }

    private void TaskBuf_Put(int addrCmd, LoRaResponse lrp) {
        taskbuf.put(addrCmd, lrp);
    }

    /**
     * Synchronized on the host so it cannot interleave with LoRaThread's timeout check. A taskbuf
     * handler wins over the pending request. Otherwise the reply must carry the pending request's
     * command and, unless that request went to address 0, its address. Unmatched replies are
     * dropped.
     */
    private synchronized void Receive_Deal(int addr, int command, byte[] cmdbuf) {

        LoRaReceive receive = new LoRaReceive(addr, command, cmdbuf);

        LoRaResponse response = taskbuf.get(receive.getAddrCmd());
        if (response != null) {
            response.response(receive);
        } else if (thread.waitACK && thread.loRaSend != null) {
            if (thread.loRaSend.getResponse() != null && thread.loRaSend.getCmd() == receive.getCmd() &&
                    (thread.loRaSend.getAddr() == 0 || thread.loRaSend.getAddr() == receive.getAddr())) {
                thread.loRaSend.getResponse().response(receive);
                // Clearing waitACK lets LoRaThread send the next queued request.
                thread.waitACK = false;
            }
        }
    }

    /**
     * Ring buffer of received bytes, indexed modulo 0x10000 by masking; empty when buffer_stt
     * equals buffer_end, so at most 65535 bytes are held.
     */
    private short[] buffer = new short[0x10000];
    private int buffer_stt = 0; //第一个字符
    private int buffer_end = 0; //其后一个字符

    public void Receive(byte[] bytes) {
        for (int loop = 0; loop < bytes.length; loop++) {
            // The byte is written first, but buffer_end advances only if the buffer is not then
            // full; when full, the rest of this input is dropped.
            buffer[buffer_end] = (short) (bytes[loop] & 0xFF);
            int nextpos = (buffer_end + 1) & 0xFFFF;
            if (nextpos == buffer_stt) break;
            buffer_end = nextpos;
        }
        while (true) {

            // Frames are 0xF2, type, payload length cnlng, cnlng payload bytes, 0xF3, so cnlng+4
            // bytes; e.g. F2 52 03 05 10 AA F3 is type 0x52 with a 3-byte payload.
            int length = (buffer_end - buffer_stt) & 0xFFFF;
            if (length < 4) {//三个字符头，一个字符尾

                return;
            }
            // On a bad head byte, drop one byte and rescan, resynchronising after noise.
            if (buffer[buffer_stt] != 0xF2) {//头检查
                buffer_stt = (buffer_stt + 1) & 0xFFFF;
                continue;
            }
            int type = buffer[(buffer_stt + 1) & 0xFFFF];
            int cnlng = buffer[(buffer_stt + 2) & 0xFFFF];
            // An incomplete frame stays in the buffer until more bytes arrive.
            if (length < (cnlng + 4)) break;//信息不全

            // A bad tail also drops only one byte, so an 0xF2 inside the payload can start the
            // next scan.
            if (buffer[(buffer_stt + cnlng + 3) & 0xFFFF] != 0xF3) {//尾检查
                buffer_stt = (buffer_stt + 1) & 0xFFFF;
                continue;
            }
            if (type == 0x52) {//主机收数
                // Payload byte 0 is the device head: top two bits must be zero and low five bits
                // non-zero; the whole byte is passed on as the address.
                int head = buffer[(buffer_stt + 3) & 0xFFFF];
                if ((head & 0xc0) == 0) {
                    if ((head & 0x1f) > 0) {
                        int cmd = buffer[(buffer_stt + 4) & 0xFFFF];
                        int pos;
                        if ((cmd & 0x80) != 0) {
                            // Two-byte command: + binds before |, so this is (cmd & 0x7f) | ((next
                            // << 7) + 0x80); e.g. 0x81 then 0x01 gives 1 | 0x100 = 0x101. pos
                            // counts head and command bytes.
                            cmd = (cmd & 0x7f) | (buffer[(buffer_stt + 5) & 0xFFFF] << 7) + 0x80;
                            pos = 3;
                        } else {
                            pos = 2;
                        }
                        // In the example frame, cnlng 3 minus pos 2 leaves one data byte, giving
                        // Receive_Deal(5, 0x10, {0xAA}).
                        int cmdlng = cnlng - pos;
                        if (cmdlng < 0) {
                            //短信息 忽略
                        } else {
                            byte[] cmdbuf = new byte[cmdlng];
                            for (int loop = 0; loop < cmdlng; loop++) {
                                cmdbuf[loop] = (byte) buffer[(buffer_stt + pos + 3 + loop) & 0xFFFF];
                            }

                            Receive_Deal(head, cmd, cmdbuf);
                        }
                    }
                } else {
                    //魔数不对 忽略
                }
            } else if (type == 0x51) {//本地命令 (cnlng>=1)
                // A local frame with an empty payload signals a module restart, answered by
                // repeating the last initialisation.
                if (cnlng >= 1) {
                    int cmd = buffer[(buffer_stt + 3) & 0xFFFF];
                    int cmdlng = cnlng - 1;
                    byte[] cmdbuf = new byte[cmdlng];
                    for (int loop = 0; loop < cmdlng; loop++)
                        cmdbuf[loop] = (byte) buffer[(buffer_stt + 4 + loop) & 0xFFFF];

                    Receive_Deal(HostAddr, cmd, cmdbuf);
                } else {
                    //模块重启，重新初始化
                    Init_Again();
                }
            }
            // Frames of other types, and those ignored above, are skipped whole by this advance
            // past the tail.
            buffer_stt = (buffer_stt + cnlng + 4) & 0xFFFF;
        }
    }

    public void Task_Clear() {
        // Raw local frame F2 'T' 00 F3 with no response; the handlers are cleared at once, not
        // after the send.
        getInstance().Send(new LoRaSend(new byte[]{(byte) 0xF2, 'T', 0, (byte) 0xF3}));

        getInstance().TaskBuf_Clear();
    }

    /**
     * Task_All and CMD_Version only delegate to each registered device.
     */
    public void Task_All() {
        for (LoRaDevice value : getInstance().devices.values()) {
            value.Task_Routine();
        }
    }

    public void CMD_Version() {
        for (LoRaDevice value : getInstance().devices.values()) {
            value.CMD_Version();
        }
    }

    /**
     * Two-step re-addressing: request 0x8000 to addr_old, then send 0x8001 with the 8-byte
     * parameters carrying addr_new to the address that replied. With checkInfo, the device
     * registered under addr_new must exist and accept the reply data as matching firmware, or the
     * second step is skipped. Results are only printed.
     */
    public void CMD_ChangeDevicePara(int addr_old, int addr_new, LoRaPara para, boolean checkInfo) {
        getInstance().Send(new LoRaSend(addr_old, 0x8000, null, new LoRaResponse() {
            @Override
            public void response(LoRaReceive receive) {

                // Using the replying address matters when addr_old is 0, since Receive_Deal then
                // accepts a reply from any address.
                int addr_mid = receive.getAddr();

                if (checkInfo) {
                    LoRaDevice device = LoRaHost.getInstance().getDevice(addr_new);
                    if (device == null) {
                        System.out.println(String.format("失败：未知地址"));
                        return;
                    }
                    if (!device.FirmwareIsOK(receive.getData())) {
                        System.out.println(String.format("失败：设备信息不匹配"));
                        return;
                    }
                }

                LoRaHost.getInstance().Send(new LoRaSend(addr_mid, 0x8001, para.getPara(addr_new), new LoRaResponse() {
                    @Override
                    public void response(LoRaReceive receive) {
                        System.out.println(String.format("成功：修改设备信息"));
                    }

                    @Override
                    public void exp(MeterException e) {
                        System.out.println(String.format("请求异常：[%s]", e.getMessage()));
                    }
                }));
            }

            @Override
            public void exp(MeterException e) {
                System.out.println(String.format("请求异常：[%s]", e.getMessage()));
            }
        }));
    }

    /**
     * Kept so Init_Again, run on a module restart, repeats the last initialisation.
     */
    private byte[] initPara = null;
    private LoRaAction initAction = null;

    public void Init_RunAction() {
        if (initAction != null) {
            initAction.execute();
        }
    }

    public void Init_AsPara(byte[] para, LoRaAction action) {

        initPara = para;
        initAction = action;

        // The reply payload becomes the host's para; an empty payload passes setPara unchanged,
        // and the action runs only when setPara succeeds.
        getInstance().Send(new LoRaSend(HostAddr, 'I', para, new LoRaResponse() {
            @Override
            public void response(LoRaReceive receive) {
                if (LoRaHost.getInstance().para.setPara(receive.getData())) {
                    System.out.println(String.format("成功：启动Host"));
                    LoRaHost.getInstance().Init_RunAction();
                } else {
                    System.out.println(String.format("失败：启动Host返参不详"));
                }
            }

            @Override
            public void exp(MeterException e) {
                System.out.println(String.format("请求异常：[%s]", e.getMessage()));
            }
        }));
    }

    public void Init_AsWorking(int freqType, LoRaAction action) {
        // Frequency type goes little-endian; e.g. 0x0102 is sent as {0x02, 0x01}.
        Init_AsPara(new byte[]{(byte) (freqType & 0xFF), (byte) ((freqType >> 8) & 0xFF)}, action);
    }

    public void Init_AsMatching(LoRaAction action) {
        Init_AsPara(null, action);
    }

    public void Init_Again() {
        Init_AsPara(initPara, initAction);
    }

    @Override
    public void onClientEvent(byte[] bytes) throws MeterException {
        // Each chunk is logged in hex, then appended to the ring buffer and parsed.
        System.out.println(String.format("监听结果数据：[%s]", ByteUtils.bytes2HexString(bytes)));
        Receive(bytes);
    }

    @Override
    public void onClientEventExp(MeterException e) {
        System.out.println(String.format("监听结果异常：[%s]", e.getMessage()));
    }

    /**
     * Sender loop: at most one request awaits a reply, held in loRaSend while waitACK is true.
     */
    public class LoRaThread extends Thread {
        private volatile boolean run = true;
        private volatile boolean waitACK = false;

        private MeterQueue<LoRaSend> sending;

        private LoRaSend loRaSend;

        /**
         * Fallback when Init_Manager passes zero or a negative timeout.
         */
        private long time_out = 2000;

        public LoRaThread(long timeout) {
            sending = new MeterQueue<>();
            if (timeout > 0) time_out = timeout;
        }

        public void addSend(LoRaSend send) {
            sending.enqueue(send);
        }

        @Override
        public void run() {
            while (run) {
                if (!waitACK) {
                    if (!sending.isEmpty()) {
                        LoRaSend dequeue = sending.dequeue();
                        // continue skips the 5 ms pause and retries at once.
                        if (dequeue == null) {
                            continue;
                        }
                        // 未指定超时的请求使用 Init_Manager 给的超时
                        dequeue.defaultTimeout(time_out);
                        LoRaResponse response = dequeue.getResponse();
                        try {
                            if (response != null) {
                                // Non-negative timeout: the thread waits for this one reply before
                                // sending more. Negative: the handler goes into taskbuf and
                                // sending continues. Requests without a response are written and
                                // forgotten.
                                if (dequeue.getTimeout() >= 0) {
                                    loRaSend = dequeue;
                                    waitACK = true;
                                } else {
                                    TaskBuf_Put(dequeue.getAddrCmd(), response);
                                }
                            }
                            System.out.println(String.format("发送内容数据：[%s]", ByteUtils.bytes2HexString(dequeue.getData())));
                            // A MeterException from the write goes to the request's exp and clears
                            // waitACK, so the thread does not wait for an unsent frame.
                            messenger.writeDataImmediately(dequeue.getData());
                        } catch (MeterException e) {
                            e.printStackTrace();
                            if (response != null) {
                                response.exp(e);
                            }
                            waitACK = false;
                        }
                    }
                } else {
                    // Under the lock of Receive_Deal, so a reply and the timeout do not both fire.
                    synchronized (LoRaHost.this) {
                        // waitACK is rechecked inside the lock because Receive_Deal may have
                        // cleared it meanwhile.
                        if (waitACK && loRaSend.isTimeout()) {
                            loRaSend.getResponse().exp(new MeterException(MeterStateEnum.通讯响应超时));
                            waitACK = false;
                        }
                    }
                }
                try {
                    // An interrupt is ignored; the loop continues while run is true.
                    Thread.sleep(5);
                } catch (InterruptedException e) {

                }
            }
        }
    }
}
