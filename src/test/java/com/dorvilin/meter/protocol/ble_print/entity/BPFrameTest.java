/*
 * Checks BP frame building and parsing without a real port. Requests are packed through a
 * BlePrintProtocolManager whose port manager is null, and received bytes are pushed in with
 * addClientEvent. Parsed responses and MeterExceptions both arrive, in order, in the shared
 * defaults queue through the response callback. Each packing draws a random nid, so build repacks
 * until the nid is 0x2A and the expected hex strings can stay fixed.
 */
package com.dorvilin.meter.protocol.ble_print.entity;

import com.dorvilin.common.model.device.data_parameter.DDataParameter;
import com.dorvilin.common.model.device.plu.DPLUV5;
import com.dorvilin.meter.entity.ProtocolAnalyse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.protocol.IProtocolManager;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ble_print.BlePrintProtocolManager;
import com.dorvilin.meter.protocol.ble_print.entity.assembly.ObtainMacBPPARequest;
import com.dorvilin.meter.protocol.ble_print.entity.assembly.SetZeroBPPARequest;
import com.dorvilin.meter.protocol.ble_print.entity.assembly.WriteDataBPPARequest;
import com.dorvilin.meter.protocol.ble_print.entity.assembly.WritePLUBPPARequest;
import com.dorvilin.meter.protocol.ble_print.entity.disassembly.SetZeroBPPDResponse;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.MeterUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * BP frames offline: build through the manager (plain), and the listener's split and error paths
 * fed by addClientEvent.
 */
@Timeout(30)
class BPFrameTest {

    /**
     * Holds whatever the callback delivers, responses and exceptions alike. Tests poll it with a 5
     * s limit, so a missing delivery shows up as a null that fails the next cast or call rather
     * than a hang.
     */
    private final BlockingQueue<Object> defaults = new LinkedBlockingQueue<>();
    private final IProtocolManager manager = new BlePrintProtocolManager().initPortmanager((PortManager) null, new IProtocolResponse<IPackResponse>() {
        public void target(IPackResponse t) { defaults.add(t); }
        public void exp(MeterException e) { defaults.add(e); }
    });

    /** 打包直到随机 nid 为 0x2A */
    private String build(BPPackAssemblyRequest request) throws Exception {
        BPPackAssemblyResponse r;
        // Each execute draws a new nid, so the loop has no fixed bound. It ends by chance, and the
        // class-level 30 s timeout is the only limit.
        do {
            r = (BPPackAssemblyResponse) manager.execute(request);
        } while (r.nid() != 0x2A);
        // Uppercased so the comparison does not depend on the letter case getHex uses.
        return r.getHex().toUpperCase();
    }

    @Test
    void knownRequestsBuildPlainFrames() throws Exception {
        assertEquals("02012A5A8403", build(new SetZeroBPPARequest()));
        WriteDataBPPARequest data = new WriteDataBPPARequest();
        data.add(new DDataParameter().setNo(1).setValue(8), new DDataParameter().setNo(2).setValue(0));
        // The expected frame is split so one group per parameter shows, in the order they were
        // added.
        assertEquals("02062A57" + "02" + "0108" + "0200" + "8E03", build(data));
        WritePLUBPPARequest plu = new WritePLUBPPARequest();
        plu.add(new DPLUV5().setNo(7).setName("苹果"));
        assertEquals("020D2A70" + "0001" + "00000007" + "09" + "04C6BBB9FB" + "E403", build(plu));
        // A PLU request with no PLU added throws with state BP商品信息不存在 instead of producing a
        // frame.
        assertEquals(MeterStateEnum.BP商品信息不存在, assertThrows(MeterException.class, () -> manager.execute(new WritePLUBPPARequest())).getMeterState());
    }

    @Test
    void codedRequestWithAOneDigitSumBuilds() throws Exception {
        // 编码帧 nid 01 'm'：命令字编码后为 09，校验和 0A 只有一位十六进制
        BPPackAssemblyResponse r;
        // Executed on the request itself rather than through the manager, repeating until nid 1,
        // whose coded form is checked below.
        do {
            r = new ObtainMacBPPARequest().execute();
        } while (r.nid() != 1);
        assertEquals("9C0F0FE86C8B", r.getHex().toUpperCase()); // 020101090A03 编码
    }

    @Test
    void replySplitAcrossReadsIsJoined() throws Exception {
        // 数据中含 03 02 也按 LEN 切帧；不完整的尾帧留作 surplus
        byte[] frame = ByteUtils.fromHexString("02042A6C8003021B03");
        // Junk bytes FF 03 come before the frame and a partial 02062A follows it. The analysis
        // must return exactly the one whole frame and keep the partial bytes as surplus.
        ProtocolAnalyse a = MeterUtils.analyse(ByteUtils.byteMerger(ByteUtils.fromHexString("FF03"), ByteUtils.byteMerger(frame, ByteUtils.fromHexString("02062A"))));
        assertEquals(1, a.getBytes().size());
        assertArrayEquals(frame, a.getBytes().get(0));
        assertEquals("02062A", ByteUtils.toHexString(a.getSurplus()));

        // 02022A5A50D403 分两次到达，前有杂字节
        manager.addClientEvent(new byte[]{0x11, 2, 2, 0x2A});
        manager.addClientEvent(new byte[]{0x5A, 0x50, (byte) 0xD4, 3});
        Object r = defaults.poll(5, TimeUnit.SECONDS);
        assertEquals(SetZeroBPPDResponse.class, r.getClass());
        assertTrue(((SetZeroBPPDResponse) r).getResult().isResult());
    }

    @Test
    void unknownCommandAndBadCrcReachExp() throws Exception {
        // Each exception is polled before the next frame goes in, so every assertion pairs with
        // its own frame.
        manager.addClientEvent(ByteUtils.fromHexString("02022A7150EB03")); // 'q' 不在 BPCMD
        assertEquals(MeterStateEnum.其他未知异常, ((MeterException) defaults.poll(5, TimeUnit.SECONDS)).getMeterState());
        // This frame is the successful SetZero reply above with D5 in place of D4, so only the
        // check byte is wrong.
        manager.addClientEvent(ByteUtils.fromHexString("02022A5A50D503"));
        assertEquals(MeterStateEnum.BP校验码无效, ((MeterException) defaults.poll(5, TimeUnit.SECONDS)).getMeterState());
        manager.addClientEvent(ByteUtils.fromHexString("020100010203")); // 校验和 01 只有一位十六进制
        assertEquals(MeterStateEnum.BP校验码无效, ((MeterException) defaults.poll(5, TimeUnit.SECONDS)).getMeterState());
    }
}
