/*
 * Receives bytes from a device connection, cuts them into 02…03 frames and routes each parsed
 * frame to a waiting caller or to the default response. onClientEvent decodes incoming bytes and
 * queues them on an ADReadAsynThread that the constructor starts with this listener; execute
 * splits the buffer it is given and returns the unconsumed tail. Callers register a pending
 * ProtocolEntity under a key with addProtocolResponse, execute removes it when a frame with that
 * KEY arrives, and expireCheck drops entries whose expire check passes. responseMap is guarded by
 * this object's lock.
 */
package com.dorvilin.meter.seal.listener;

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

public class SealClientEventListener implements DeviceClientEventListener, ADAsynEvent {

    /**
     * Only stored and returned here; setCommunication also switches the read thread on.
     */
    CommunicationState communication = CommunicationState.NORMAL;
    IBProtocolResponse defaultResponse;
    IProtocolManager manager;
    /**
     * Pending callers keyed by response KEY; after construction every access runs under this
     * object's lock.
     */
    Map<String, ProtocolEntity> responseMap;
    private ADReadAsynThread readAsynThread;


    public SealClientEventListener(IBProtocolResponse defaultResponse, IProtocolManager manager) {
        this.defaultResponse = defaultResponse;
        this.manager = manager;
        responseMap = new HashMap<>();
        // The thread is built, switched on and started before the constructor returns, so the
        // listener takes bytes as soon as it exists.
        readAsynThread = new ADReadAsynThread(this);
        readAsynThread.switchOn();
        readAsynThread.start();
    }


    @Override
    public void onClientEvent(byte[] bytes) throws MeterException {
        // An IOProtocolResponse takes the raw bytes itself, and nothing is decoded or buffered.
        boolean other = defaultResponse != null && defaultResponse instanceof IOProtocolResponse;
        if (other) {
            ((IOProtocolResponse) defaultResponse).target(bytes);
        } else {
            boolean debug = defaultResponse != null && defaultResponse instanceof IDebugProtocolResponse;
            // Null or empty input is ignored in this branch.
            if (bytes != null && bytes.length > 0) {
                // A debug response sees the bytes both before and after CodeUtils.decode.
                if (debug) {
                    ((IDebugProtocolResponse) defaultResponse).source(bytes);
                }
                byte[] decode = CodeUtils.decode(bytes);
                if (debug) {
                    ((IDebugProtocolResponse) defaultResponse).target(decode);
                }
                // Only the decoded bytes reach the read thread's buffer.
                addBuffer(decode);
            }
        }
    }

    @Override
    public IBProtocolResponse defaultResponse() {
        return defaultResponse;
    }


    @Override
    public byte[] execute(byte[] buffer) {
        // buffer[0] is read first, so the buffer must be non-empty. Bytes before the first 0x02
        // are dropped; with no 0x02 at all an empty array comes back and nothing is kept, e.g.
        // [0x05, 0x03] returns [].
        if (buffer[0] != 2) {
            boolean has_prefix = false;
            for (int i = 0; i < buffer.length; i++) {
                if (buffer[i] == 2) {
                    has_prefix = true;
                    buffer = Arrays.copyOfRange(buffer, i, buffer.length);
                    break;
                }
            }
            if (!has_prefix) {
                return new byte[0];
            }
        }

        // index marks the start of the first byte not yet cut into a frame.
        List<byte[]> bytes = new ArrayList<>();
        int index = 0;

        for (int i = 0; i < buffer.length; i++) {
            // A 0x03 closes a frame only when the next byte is 0x02 or it is the last byte; a 0x03
            // followed by anything else counts as data and scanning goes on.
            if (buffer[i] == 3) {
                // Back-to-back frames such as 02 … 03 02 … 03 are split at the 0x03 whose
                // successor is 0x02, without any length check.
                if (i + 1 != buffer.length && buffer[i + 1] == 2) {
                    bytes.add(Arrays.copyOfRange(buffer, index, i + 1));
                    index = i + 1;
                } else if (i + 1 == buffer.length) {
                    byte[] copy = Arrays.copyOfRange(buffer, index, i + 1);
                    // A frame ending the buffer must also pass a length check: the byte at index 1
                    // as a number plus 5 must equal the frame length, e.g. 0x0A needs 15 bytes; a
                    // shorter frame stays in the remainder for the next call.
                    if (Integer.parseInt(ByteUtils.toHexString(Arrays.copyOfRange(copy, 1, 2)), 16) + 5 == copy.length) {
                        bytes.add(copy);
                        index = i + 1;
                    }
                }
            }
        }
        if (!bytes.isEmpty()) {
            // A frame that fails is reported alone; the frames after it are still delivered.
            for (byte[] aByte : bytes) {
                try {
                    if (GlobalPara.getInstance().isRunLog()) {
                        System.out.println("解析：" + ByteUtils.toHexString(aByte));
                    }
                    // The manager's result is cast to ADPackDisassemblyResponse; any other type
                    // throws ClassCastException, caught below as an unknown error.
                    ADPackDisassemblyResponse response = (ADPackDisassemblyResponse) manager.execute(new ADPackDisassemblyRequest(aByte));
                    ProtocolEntity protocolEntity;
                    // remove rather than get, so each registered entry answers at most one frame;
                    // the lock is the one addProtocolResponse and expireCheck use.
                    synchronized (this) {
                        protocolEntity = responseMap.remove(response.KEY());
                    }
                    // A registered IProtocolResponse takes precedence; otherwise the default
                    // response gets the frame, and with neither the frame ends in AD_响应通道对象异常.
                    if (protocolEntity != null && protocolEntity.getResponse() instanceof IProtocolResponse) {
                        ((IProtocolResponse) protocolEntity.getResponse()).target(response);
                    } else if (defaultResponse != null && defaultResponse instanceof IProtocolResponse) {
                        ((IProtocolResponse) defaultResponse).target(response);
                    } else {
                        throw new MeterException(MeterStateEnum.AD_响应通道对象异常);
                    }
                } catch (MeterException e) {
                    e.printStackTrace();
                    JLog.error("AD Parse error：{}", e.getMessage(), e);
                    // A MeterException reaches the default response unchanged, or is only logged
                    // when there is none.
                    if (defaultResponse != null) {
                        defaultResponse.exp(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    JLog.error("AD Parse Exception：{}", e.getMessage(), e);
                    if (defaultResponse != null) {
                        // Any other exception is wrapped in a MeterException with 其他未知异常.
                        defaultResponse.exp(new MeterException(e, MeterStateEnum.其他未知异常));
                    }
                }
            }
        }
        // Returns the bytes after the last frame cut, such as an incomplete trailing frame, for
        // the caller to keep; if no frame was found index is 0 and the trimmed buffer comes back
        // whole.
        return Arrays.copyOfRange(buffer, index, buffer.length);
    }

    @Override
    public void addBuffer(byte[] bytes) {
        // Only hands the bytes to the read thread.
        readAsynThread.addBuffer(bytes);
    }

    @Override
    public void clear() {
        readAsynThread.clear();
    }

    @Override
    public synchronized void expireCheck() {
        try {
            if (this.responseMap != null && !this.responseMap.isEmpty()) {
                Iterator<Map.Entry<String, ProtocolEntity>> iterator = this.responseMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ProtocolEntity> entry = iterator.next();
                    // Null entries go too; 10 * 1000 = 10000 is passed to expire. An exception
                    // during the sweep is swallowed and stops it, leaving the entries not yet
                    // visited.
                    if (entry.getValue() == null || entry.getValue().expire(10 * 1000)) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Connection errors go straight to the default response, or are dropped when there is none.
     */
    @Override
    public void onClientEventExp(MeterException e) {
        if (defaultResponse != null) {
            defaultResponse.exp(e);
        }
    }

    @Override
    public synchronized void addProtocolResponse(String key, ProtocolEntity response) {
        // An entry added after its frame has been parsed is never matched, and the default
        // response gets that frame; a second put with the same key replaces the first entry.
        this.responseMap.put(key, response);
    }

    @Override
    public void stop() {
        // Hands off to giveOver on the read thread; responseMap is left as is.
        readAsynThread.giveOver();
    }

    @Override
    public synchronized void setCommunication(CommunicationState communication) {
        this.communication = communication;
        readAsynThread.switchOn();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        readAsynThread.switchOn();
    }

    @Override
    public CommunicationState getCommunication() {
        return communication;
    }
}
