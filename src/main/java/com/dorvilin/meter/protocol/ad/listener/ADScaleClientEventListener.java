/*
 * Receives raw device bytes, decodes them and splits the stream into frames that begin with 0x02
 * and end with 0x03. Each parsed frame goes to the response registered for its key, or else to the
 * default response. onClientEvent passes bytes to addBuffer, which hands them to an
 * ADReadAsynThread built around this listener. execute takes a buffer, delivers the frames it
 * accepts and returns the unconsumed tail. Callers register one-shot receivers with
 * addProtocolResponse, and expireCheck drops stale ones. That map is shared by these methods and
 * guarded by this object's monitor.
 */
package com.dorvilin.meter.protocol.ad.listener;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.protocol.IBProtocolResponse;
import com.dorvilin.meter.protocol.IDebugProtocolResponse;
import com.dorvilin.meter.protocol.IOProtocolResponse;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ad.em.CommunicationState;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;
import com.dorvilin.meter.protocol.ad.send.ADAsynEvent;
import com.dorvilin.meter.protocol.ad.send.ADReadAsynThread;
import com.dorvilin.meter.protocol.entity.ProtocolEntity;
import com.dorvilin.meter.protocol.model.GlobalPara;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ADScaleClientEventListener implements DeviceClientEventListener , ADAsynEvent{
    /**
     * Package-visible so subclasses can switch on it; starts as NORMAL and is replaced through
     * setCommunication.
     */
    CommunicationState communication = CommunicationState.NORMAL;
    IBProtocolResponse defaultResponse;
    IProtocolManager manager;
    /**
     * Maps a frame key to the entity awaiting that frame; filled by addProtocolResponse and
     * emptied by execute and expireCheck.
     */
    Map<String,ProtocolEntity> responseMap;
    private ADReadAsynThread readAsynThread;


    public ADScaleClientEventListener(IBProtocolResponse defaultResponse, IProtocolManager manager) {
        this.defaultResponse = defaultResponse;
        this.manager = manager;
        this.responseMap = new HashMap<>();
        // The read thread is created with this listener, switched on and started here, so it is
        // already running before any bytes arrive; stop ends it through giveOver.
        readAsynThread = new ADReadAsynThread(this);
        readAsynThread.switchOn();
        readAsynThread.start();
    }


    @Override
    public void onClientEvent(byte[] bytes) throws MeterException {
        // An IOProtocolResponse takes the raw bytes directly, and nothing is decoded or buffered.
        boolean other = defaultResponse != null && defaultResponse instanceof IOProtocolResponse;
        if(other){
            ((IOProtocolResponse) defaultResponse).target(bytes);
        }else{
            boolean debug = defaultResponse != null && defaultResponse instanceof IDebugProtocolResponse;
            // 协议
            if(bytes != null && bytes.length > 0){
                // A debug response sees the bytes both before and after CodeUtils.decode; null or
                // empty input is ignored entirely.
                if(debug) ((IDebugProtocolResponse) defaultResponse).source(bytes);
                bytes = CodeUtils.decode(bytes);
                if(debug) ((IDebugProtocolResponse) defaultResponse).target(bytes);
                addBuffer(bytes);
            }
        }
    }

    @Override
    public IBProtocolResponse defaultResponse() {
        return defaultResponse;
    }

    @Override
    public byte[] execute(byte[] bytes) {
        // Bytes before the first 0x02 are dropped, so 0x11 0x02 0x05 ... is cut to start at 0x02;
        // with no 0x02 at all, an empty array is returned and the whole buffer is discarded.
        if(bytes[0] != (byte) 0x02){
            boolean has_prefix = false;
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == (byte) 0x02) {
                    has_prefix = true;
                    bytes = Arrays.copyOfRange(bytes, i, bytes.length);
                    break;
                }
            }
            if (!has_prefix) return new byte[]{};
        }
        List<byte[]> packet_list = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < bytes.length; i++) {
            // A 0x03 ends a frame only when the next byte is 0x02 or the buffer ends there; a 0x03
            // followed by anything else stays inside the current frame.
            if(bytes[i] == (byte) 0x03){
                if(i + 1 != bytes.length && bytes[i + 1] == (byte) 0x02){
                    packet_list.add(Arrays.copyOfRange(bytes, start, i + 1));
                    start = i + 1;
                }else if(i + 1 == bytes.length){
                    byte[] _last_byte = Arrays.copyOfRange(bytes, start, i + 1);
                    // At the buffer end, the frame must be exactly as long as its second byte,
                    // parsed from its hex text, plus 5. A second byte of 0x0A gives 15, so only a
                    // 15-byte frame is taken; otherwise start stays put and those bytes are
                    // returned to wait for more data.
                    int _packet_size = Integer.parseInt(ByteUtils.toHexString(Arrays.copyOfRange(_last_byte, 1, 2)),16) + 5;
                    if(_packet_size == _last_byte.length){
                        packet_list.add(_last_byte);
                        start = i + 1;
                    }
                }
            }
        }
        if (!packet_list.isEmpty()) {
            // A frame that fails is reported alone; the frames after it are still delivered.
            for (byte[] packet_byte : packet_list) {
                try {
                    if(GlobalPara.getInstance().isRunLog()) System.out.println("解析："+ByteUtils.toHexString(packet_byte));
                    // The manager turns the raw frame into a response whose KEY() selects the
                    // registered receiver.
                    ADPackDisassemblyResponse response = (ADPackDisassemblyResponse) manager.execute(new ADPackDisassemblyRequest(packet_byte));
                    // Removing the entry means a registered entity receives only one response.
                    // Locked like addProtocolResponse and expireCheck, which change the map too.
                    ProtocolEntity _r_en;
                    synchronized (this) { _r_en = responseMap.remove(response.KEY()); }
                    // An entity whose response is not an IProtocolResponse has already been
                    // removed, and the frame falls through to the default response.
                    if(_r_en != null && _r_en.getResponse() instanceof IProtocolResponse){
                        ((IProtocolResponse) _r_en.getResponse()).target(response);
                    }else if(defaultResponse != null && defaultResponse instanceof IProtocolResponse){
                        ((IProtocolResponse) defaultResponse).target(response);
                    }else{
                        // Thrown when there is no receiver at all; it is caught just below and
                        // passed to the default response's exp like any parse failure.
                        throw new MeterException(MeterStateEnum.AD_响应通道对象异常);
                    }
                }catch (MeterException e){
                    e.printStackTrace();
                    JLog.error("AD Parse error：{}",e.getMessage(),e);
                    if (defaultResponse != null)
                        defaultResponse.exp(e);
                }catch (Exception e){
                    e.printStackTrace();
                    JLog.error("AD Parse Exception：{}",e.getMessage(),e);
                    if (defaultResponse != null)
                        defaultResponse.exp(new MeterException(e, MeterStateEnum.其他未知异常));
                }
            }
        }
        // Returns everything after the last accepted frame, counted from the first 0x02, so a
        // partial frame is kept for the next call.
        return Arrays.copyOfRange(bytes, start, bytes.length);
    }

    @Override
    public void addBuffer(byte[] bytes) {
        readAsynThread.addBuffer(bytes);
    }

    @Override
    public void clear() {
        readAsynThread.clear();
    }

    @Override
    public synchronized void expireCheck() {
        try {
            if(responseMap == null || responseMap.isEmpty()) return;
            Iterator<Map.Entry<String, ProtocolEntity>> iterator = responseMap.entrySet().iterator();
            Map.Entry<String, ProtocolEntity> next ;
            while(iterator.hasNext()){
                next = iterator.next();
                // Drops null entries and entities for which expire(10000) reports true; any
                // exception while iterating is swallowed.
                if(next.getValue() == null || next.getValue().expire(10000)){
                    iterator.remove();
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onClientEventExp(MeterException e) {
        if(defaultResponse != null) defaultResponse.exp(e);
    }

    @Override
    public synchronized void addProtocolResponse(String key, ProtocolEntity response) {
        // A second registration under the same key replaces the first.
        responseMap.put(key, response);
    }

    @Override
    public void stop() {
        readAsynThread.giveOver();
    }

    @Override
    public synchronized void setCommunication(CommunicationState communication) {
        // The method holds the monitor through the 500 ms sleep, so addProtocolResponse,
        // expireCheck and the map removal in execute wait meanwhile. The thread is switched on
        // both before and after the pause, and an interrupt just ends the pause early.
        this.communication = communication;
        readAsynThread.switchOn();
        try {Thread.sleep(500);} catch (InterruptedException e) {}
        readAsynThread.switchOn();
    }

    @Override
    public CommunicationState getCommunication() {
        return communication;
    }
}
