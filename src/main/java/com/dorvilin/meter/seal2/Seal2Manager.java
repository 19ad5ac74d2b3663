/*
 * Singleton that sends seal2 requests over a serial port and waits for the reply. execute packs a
 * request, records it as link_request, writes it through PortManager and polls link_response.
 * onClientEvent is registered as the port listener in Init_Manager. It reassembles incoming bytes
 * into packets, parses each one against link_request and stores the result in link_response.
 * cache, link_request and link_response are shared by these two paths and cleared by
 * Execute_Reset. Init_Manager must succeed before execute is called, because execute writes
 * through portManager with no null check.
 */
package com.dorvilin.meter.seal2;

import com.dorvilin.meter.auncel.AuncelUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.model.device.Device;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.seal2.entity.SealRequest2;
import com.dorvilin.meter.seal2.entity.SealResponse2;
import com.dorvilin.meter.utils.ByteUtils;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class Seal2Manager implements DeviceClientEventListener {

    private PortManager portManager;
    private long timeout = 500;//超时时间
    private int recount = 3;//重复次数
    private long cycle_timeout = 10;//等待超时
    private int cycle_count = 100;//循环次数
    /**
     * Holds the hex text of a packet whose header was found but which is not yet complete; it is
     * prepended to the next received chunk.
     */
    private String cache = "";// 粘包保存，offset之前的数据包
    private SealRequest2 link_request;// 请求使用
    /**
     * Written by onClientEvent and read by the polling loop in execute; volatile makes that write
     * visible across threads.
     */
    private volatile SealResponse2 link_response;// 回执使用
    private boolean ble = false;

    private Seal2Manager() {
    }

    /**
     * Holder idiom: the JVM creates SINGLETON lazily and once, on the first getInstance call.
     */
    private static class SingleSealManager {
        private static final Seal2Manager SINGLETON = new Seal2Manager();
    }

    public static Seal2Manager getInstance() {
        return SingleSealManager.SINGLETON;
    }

    // -----------------------------------------------------------------------------------------------
    // 管理
    // -----------------------------------------------------------------------------------------------

    /**
     * 通讯估是否可用
     *
     * @return 检测结果
     */
    public boolean validate() {
        return Objects.nonNull(portManager);
    }

    /**
     * 初始化 封存通讯管理器 开始数据通讯
     *
     * @param control 控制器
     * @param device  通讯端口
     * @return 端口是否打开成功
     */
    public boolean Init_Manager(DeviceControl control, Device device) throws MeterException {
        // The previous port is closed before its reference is replaced by the new one.
        if (portManager != null) {
            close();
        }
        if (Objects.isNull(control)) {
            throw new MeterException(MeterStateEnum.控制器不存在);
        }
        if (Objects.isNull(device)) {
            throw new MeterException(MeterStateEnum.通讯设备不存在);
        }
        // Cleared before the new port opens, so leftover cache or a pending request from the old
        // session is not mixed into the first packets.
        Execute_Reset();
        // This manager is the listener, so received bytes arrive in onClientEvent.
        portManager = new PortManager<>(control, device, this);

        return portManager.openPort();
    }

    /**
     * 废止manager
     */
    public Seal2Manager close() throws MeterException {
        if (portManager != null) {
            portManager.closePort();
            portManager = null;
        }
        Execute_Reset();
        return this;
    }

    /**
     * 还原通讯器
     *
     * @return
     */
    public Seal2Manager Execute_Reset() {
        link_request = null;
        link_response = null;
        cache = "";
        ble = false;
        return this;
    }

    // -----------------------------------------------------------------------------------------------
    // 组包拆包
    // -----------------------------------------------------------------------------------------------

    /**
     * 具体组装
     *
     * @param request
     * @return
     * @throws MeterException
     */
    public SealRequest2 assembly_command(SealRequest2 request) throws MeterException {
        return request.execute();
    }

    public SealResponse2 disassembly_command(String command) throws MeterException {
        // With a pending request, the reply is parsed in that request's context; otherwise it is
        // parsed on its own.
        return (Objects.nonNull(link_request)?new SealResponse2<>(link_request, command):new SealResponse2<>(command)).execute();
    }

    // -----------------------------------------------------------------------------------------------
    // 控制
    // -----------------------------------------------------------------------------------------------

    public synchronized <T extends SealRequest2, U extends SealResponse2> U execute(SealRequest2<T, U> request) {

        // While ble is set, the call returns null without sending; Execute_Reset clears it.
        if(ble){
            return null;
        }

        long sending = System.currentTimeMillis();

        SealResponse2 result = null;
        try {
            String command = assembly_command(request).over();// 打包
            if (GlobalPara.getInstance().isRunLog()) {
                System.out.printf("%s 发送数据包： %s %s%n", sending, request.getClass().getName(), request.toJSON());
            }
            // Set before the first write, so a reply that arrives at once is paired with this
            // request and a reply left from an earlier call is not taken as this one's.
            link_request = request;
            link_response = null;

            // Each attempt resends the same packet and polls cycle_count times with cycle_timeout
            // ms sleeps, about 100 × 10 ms = 1 s. With recount 3, a call can wait about 3 s before
            // returning null.
            for (int i = 0; i < recount; i++) {// 重试机制
                if (GlobalPara.getInstance().isRunLog()) {
                    System.out.printf("%s 串口发送 内容： 内容：[ %s] 完整数据包：[ %s]%n", sending, AuncelUtils.hexPrint(request.getSource_inner().toString()), AuncelUtils.hexPrint(command));
                }
                portManager.writeDataImmediately(ByteUtils.fromHexString(command));
                for (int j = 0; j < cycle_count; j++) {
                    cycle_sleep();
                    if (link_response != null) {
                        result = link_response;
                        break;
                    }
                }
                if (result != null) {
                    break;// 找到最后的回执
                }
            }
        } catch (MeterException e) {
            // A packing or write failure is only logged, and the caller gets null just as on a
            // timeout.
            System.err.printf("SealManager_Err: %s%n", e.getMessage());
        }

        // Unchecked cast: if the parsed response is not a U, the ClassCastException appears at the
        // caller's assignment.
        return (U) result;
    }

    /**
     * 延时循环，等待回执时每次休眠 cycle_timeout 毫秒
     */
    private void cycle_sleep() {
        // Interruption is swallowed, so polling continues and the thread's interrupt flag stays
        // cleared.
        try {
            Thread.sleep(cycle_timeout);
        } catch (InterruptedException e) {
        }
    }


    // -----------------------------------------------------------------------------------------------
    // 监听
    // -----------------------------------------------------------------------------------------------

    @Override
    public void onClientEvent(byte[] bytes) throws MeterException {
        long sending_stamp = System.currentTimeMillis();// 时间戳
        // Each byte becomes two hex characters, so all indices below count characters, two per
        // byte.
        String accept = cache + ByteUtils.bytes2HexString(bytes);  // previous_data(offset后) + current_data(收到数据) 新的原始内容
        cache = "";// 缓存已并入本次数据
        while (StringUtils.isNotBlank(accept)) {
            // Anything before the first "02" is dropped.
            int start_index = ByteUtils.indexOf(accept, "02");// 定位到开头
            if (start_index == -1) {
                cache = "";// 丢弃非包头前数据
                return;
            }
            accept = accept.substring(start_index);// 定位开头
            // Six characters cover the 02 header byte plus the two-byte length field.
            if (accept.length() < 6) {
                cache = accept;// 长度字段未收全
                return;
            }
            // The field counts the whole packet in bytes, header and length field included; e.g.
            // "020007…" means 7 bytes, or 14 hex characters.
            int length = Integer.parseInt(accept.substring(2, 6), 16)*2; // 数据包总长度
            if (accept.length() < length) {
                cache = accept;// 记录之前数据包
                return;
            }
            String command = accept.substring(0, length);// 单一有效数据
            // The remaining text may hold further packets, which the next loop pass handles.
            accept = accept.substring(length);// 留下多余数据
            if (GlobalPara.getInstance().isRunLog()) {
                System.out.printf("%s 串口监听 有效数据包 内容 %s%n", sending_stamp, AuncelUtils.hexPrint(command));
            }
            SealResponse2 sealResponse = disassembly_command(command);
            // A failed parse skips only this packet; later packets in the same chunk are still
            // processed.
            if(sealResponse==null){
                System.err.printf("数据包解析失败：[%s]%n", command);
                continue;
            }
            if (GlobalPara.getInstance().isRunLog()) {
                System.out.printf("%s 接受数据包： %s %s%n", sending_stamp, sealResponse.getClass().getName(), sealResponse.toJSON());
            }
            // Each parsed packet overwrites the previous one, so when one chunk holds several
            // packets, execute sees the last.
            link_response = sealResponse;
        }
    }

    @Override
    public void onClientEventExp(MeterException meterExp) {
        // Port errors are only printed, so a waiting execute call simply runs out its polling
        // cycles.
        meterExp.printStackTrace();
    }
}
