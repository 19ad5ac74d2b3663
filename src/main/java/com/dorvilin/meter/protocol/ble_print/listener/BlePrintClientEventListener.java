/*
 * Takes raw byte chunks from a device client, optionally decodes them and queues them on a
 * ProtocolBufferThread that is given this listener as its ProtocolBufferEvent. execute splits an
 * accumulated buffer into protocol messages with MeterUtils.analyse and disassembles each one
 * through the protocol manager. Each response goes to the entity registered under its key in
 * responseMap, or else to the default response. Errors in single messages are reported to the
 * default response instead of being thrown.
 */
package com.dorvilin.meter.protocol.ble_print.listener;

import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.entity.ProtocolAnalyse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.protocol.IBProtocolResponse;
import com.dorvilin.meter.protocol.IDebugProtocolResponse;
import com.dorvilin.meter.protocol.IOProtocolResponse;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ProtocolBufferEvent;
import com.dorvilin.meter.protocol.ProtocolBufferThread;
import com.dorvilin.meter.protocol.ad.em.CommunicationState;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackDisassemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackDisassemblyResponse;
import com.dorvilin.meter.protocol.entity.ProtocolEntity;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.utils.CodeUtils;
import com.dorvilin.meter.utils.MeterUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙打印客户端监听事件
 */
public class BlePrintClientEventListener implements DeviceClientEventListener, ProtocolBufferEvent {

    /**
     * Entries are added by addProtocolResponse and looked up by the KEY of each disassembled
     * response; an entry is removed once a response for its key reports end().
     */
    private Map<String, ProtocolEntity> responseMap;

    private IBProtocolResponse defaultResponse;
    private IProtocolManager manager;
    // 协议缓冲线程
    public ProtocolBufferThread thread;

    private CommunicationState communication = CommunicationState.NORMAL;
    /**
     * When true, incoming bytes pass through CodeUtils.decode before they reach the buffer.
     */
    private boolean code = true;

    /**
     * The buffer thread is switched on and started here, so bytes can be accepted as soon as
     * construction finishes.
     */
    public BlePrintClientEventListener(IBProtocolResponse defaultResponse, IProtocolManager manager, boolean code) {
        this.defaultResponse = defaultResponse;
        this.manager = manager;
        // Synchronized: callers register entries while the buffer thread reads and removes them.
        this.responseMap = Collections.synchronizedMap(new HashMap<>());
        this.code = code;
        this.thread = new ProtocolBufferThread(this);
        thread.switchOn();
        thread.start();
    }


    @Override
    public void onClientEvent(byte[] bytes) throws MeterException {
        // An IOProtocolResponse default gets the raw bytes directly, so decoding, logging and
        // buffering are all skipped.
        boolean other = defaultResponse != null && (defaultResponse instanceof IOProtocolResponse); // 目标/源 码流监听
        if (other) {
            ((IOProtocolResponse) defaultResponse).target(bytes);
        } else {
            boolean debug = defaultResponse != null && defaultResponse instanceof IDebugProtocolResponse; // 目标码流监听
            // Null or empty chunks are dropped without any callback.
            if (bytes != null && bytes.length > 0) {
                if (GlobalPara.getInstance().isRunLog())
                    System.out.println("源码： " + ByteUtils.toHexString(bytes));
                if (debug) {
                    ((IDebugProtocolResponse) defaultResponse).source(bytes);
                }
                // Decoding sits between the two debug hooks, so a debug listener sees the bytes
                // both before and after decoding.
                if (code) {
                    bytes = CodeUtils.decode(bytes);
                }
                if (GlobalPara.getInstance().isRunLog())
                    System.out.println("解码： " + ByteUtils.toHexString(bytes));
                if (debug) {
                    ((IDebugProtocolResponse) defaultResponse).target(bytes);
                }
                // 消息缓冲添加
                addBuffer(bytes);
            }
        }
    }

    @Override
    public byte[] execute(byte[] buffer) {
        ProtocolAnalyse analyse = MeterUtils.analyse(buffer);
        // With no complete message found, nothing is dispatched and only the surplus is returned.
        if(!analyse.getBytes().isEmpty()){ // 有协议消息
            analyse.getBytes().forEach(bytes -> {
                if (GlobalPara.getInstance().isRunLog())
                    System.out.printf("解析内容[%s]：%s%n", bytes.length, ByteUtils.toHexString(bytes));
                try {
                    BPPackDisassemblyResponse response = (BPPackDisassemblyResponse) manager.execute(new BPPackDisassemblyRequest(responseMap, bytes));
                    // Removing on end() means the registered entity gets no further responses
                    // after its final one; until then it stays mapped for later parts.
                    ProtocolEntity protocolEntity = response.end() ? responseMap.remove(response.KEY()) : responseMap.get(response.KEY());
                    // The default response is the fallback when nothing is registered for the key
                    // or the registered object is not an IProtocolResponse; if the default cannot
                    // take it either, an exception is raised for this message.
                    if (protocolEntity == null || !(protocolEntity.getResponse() instanceof IProtocolResponse)) {
                        if (defaultResponse == null || !(defaultResponse instanceof IProtocolResponse)) {
                            throw new MeterException(MeterStateEnum.BP_响应通道对象异常);
                        }
                        ((IProtocolResponse) defaultResponse).target(response);
                    } else {
                        ((IProtocolResponse) protocolEntity.getResponse()).target(response);
                    }
                } catch (MeterException e) {
                    // Catching inside the loop lets the remaining messages of the same buffer
                    // still be dispatched after one fails.
                    e.printStackTrace();
                    if (defaultResponse != null)
                        defaultResponse.exp(e);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (defaultResponse != null)
                        defaultResponse.exp(new MeterException(e, MeterStateEnum.其他未知异常));
                }
            });
        }
        // Bytes left over by analyse are handed back to the caller rather than dropped.
        return analyse.getSurplus();
    }

    @Override
    public void addProtocolResponse(String key, ProtocolEntity response) {
        // A second put with the same key replaces the earlier entity.
        responseMap.put(key,response);
    }

    @Override
    public void stop() {
        thread.giveOver();
    }

    @Override
    public synchronized void setCommunication(CommunicationState communication) {
        // Being synchronized, concurrent calls run one after another, each holding the lock for at
        // least the half-second sleep between the two switchOn calls.
        this.communication = communication;
        this.thread.switchOn();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        this.thread.switchOn();
    }

    @Override
    public IBProtocolResponse defaultResponse() {
        return defaultResponse;
    }

    @Override
    public void onClientEventExp(MeterException e) {
        if(defaultResponse!=null)
            defaultResponse.exp(e);
    }

    // 添加信息到缓冲器
    @Override
    public void addBuffer(byte[] buffers){
        // Hands the bytes straight to the buffer thread; parsing happens later in execute.
        thread.addBuffer(buffers);
    }

    @Override
    public void clear() {
        this.thread.clear();
    }

}
