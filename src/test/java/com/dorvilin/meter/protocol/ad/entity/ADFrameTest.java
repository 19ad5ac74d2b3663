/*
 * Exercises AD frame handling with no serial port: request assembly and the CodeUtils wire codec,
 * parsing of sample frames into typed responses, checksum rejection, checks made before sending,
 * and ADScaleClientEventListener dispatch. A request's execute yields an assembled frame with its
 * hex form and a KEY. Parsing that hex with ADPackDisassemblyRequest gives a response with the
 * same KEY, which the listener uses to pair replies with pending ProtocolEntity callbacks.
 * Unmatched replies, errors and unknown commands go to the listener's default callback.
 */
package com.dorvilin.meter.protocol.ad.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.IProtocolResponse;
import com.dorvilin.meter.protocol.ad.ADScaleProtocolManager;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.em.ADResult;
import com.dorvilin.meter.protocol.ad.entity.assembly.BackDisplayResetADPARequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.SetBackDisplay2ADPARequest;
import com.dorvilin.meter.protocol.ad.entity.assembly.SetZeroADPARequest;
import com.dorvilin.meter.protocol.ad.entity.disassembly.ObtainFullScaleADPDResponse;
import com.dorvilin.meter.protocol.ad.entity.disassembly.ObtainWeightADPDResponse;
import com.dorvilin.meter.protocol.ad.listener.ADScaleClientEventListener;
import com.dorvilin.meter.protocol.entity.IPackResponse;
import com.dorvilin.meter.protocol.entity.ProtocolEntity;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CodeUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/**
 * AD frames offline: build, parse of the sample frames of the test mains, and the listener's dispatch.
 */
@Timeout(30)
class ADFrameTest {

    /** OtherTest 的已解码满量程帧 */
    private static final byte[] FULL_SCALE = {2, 6, -112, 102, -64, 114, 106, -92, 88, -37, 3};
    /** UtilTest 的重量帧（线上 hex） */
    private static final String WEIGHT = "9C4DEAA0885A680F4A3F8B";

    @Test
    void requestFrameMatchesTheSampleAndTheCodecRoundTrips() throws Exception {
        // Plain frame hex maps to wire hex and back; decode returns upper case.
        assertEquals("9C0F8097008B", CodeUtils.encode("0201b0bcf403"));
        assertEquals("0201B0BCF403", CodeUtils.decode("9C0F8097008B"));
        ADPackAssemblyResponse r;
        // The nid varies between executions, so requests are built until one carries 0xB0, the nid
        // of the sample frame. Only then can the hex match exactly.
        do {
            r = new BackDisplayResetADPARequest().execute();
        } while (r.nid() != 0xB0);
        assertEquals("9C0F8097008B", r.getHex());

        // A request built with no command is refused in execute.
        assertEquals(MeterStateEnum.AD指令不存在, assertThrows(MeterException.class, () -> new ADPackAssemblyRequest<>().execute()).getMeterState());
        ADPackAssemblyRequest<ADPackAssemblyResponse> odd = new ADPackAssemblyRequest<ADPackAssemblyResponse>(ADCMD.Obtain_Full_Scale) {
            // Three hex digits is an odd count, which execute rejects as a format error.
            public void assembly() { inner.append("003"); }
        };
        assertEquals(MeterStateEnum.AD_数据格式错误, assertThrows(MeterException.class, odd::execute).getMeterState());
    }

    @Test
    void builtFrameParsesBackUnderTheSameKey() throws Exception {
        ADPackAssemblyResponse sent = new ADPackAssemblyRequest<ADPackAssemblyResponse>(ADCMD.Obtain_Full_Scale) {
            public void assembly() { inner.append("003A980301"); }
        }.execute();
        // The wire hex of the built frame is parsed back as an Obtain_Full_Scale reply.
        ObtainFullScaleADPDResponse back = new ADPackDisassemblyRequest<ObtainFullScaleADPDResponse>(sent.getHex()).execute();
        // Equal KEYs are what lets a listener route this reply to the request that produced it.
        assertEquals(sent.KEY(), back.KEY());
        assertEquals(15000, back.getScale());
    }

    @Test
    void sampleFramesParse() throws Exception {
        ObtainWeightADPDResponse w1 = new ADPackDisassemblyRequest<ObtainWeightADPDResponse>(WEIGHT).execute();
        // The same frame, given once as wire hex and once as decoded bytes, must parse alike, so
        // the byte-array constructor expects bytes already through CodeUtils.decode.
        ObtainWeightADPDResponse w2 = new ADPackDisassemblyRequest<ObtainWeightADPDResponse>(CodeUtils.decode(ByteUtils.fromHexString(WEIGHT))).execute();
        for (ObtainWeightADPDResponse w : Arrays.asList(w1, w2)) {
            assertEquals(ADCMD.Obtain_Weight, w.getAdcmd());
            assertEquals("235$1", w.KEY());
            assertEquals(6, w.getLength());
            assertTrue(w.isS_stb());
        }
        // Parsed through ADScaleProtocolManager.execute; the raw return type needs a cast to the
        // concrete reply.
        ObtainFullScaleADPDResponse u = (ObtainFullScaleADPDResponse) new ADScaleProtocolManager().execute(new ADPackDisassemblyRequest(FULL_SCALE));
        assertEquals(15000, u.getScale());
        assertEquals(3, u.getFloa());
        assertEquals(1, u.getDivision().getDivision());
        ADPackDisassemblyResponse g = new ADPackDisassemblyRequest<>("9C7DF6008ED07D2B28DDF28B").execute();
        assertEquals(ADCMD.Obtain_GA_Coefficient, g.getAdcmd());
        assertEquals(0xE6, g.nid());
        // 数据应答不是 P/E：结果为 E，而不是 null
        assertEquals(ADResult.E, g.getResult());
        assertEquals(ADResult.E, ADResult.result(null));
        assertEquals(ADResult.P, ADResult.result("P"));
    }

    @Test
    void badCrcIsRefused() {
        byte[] f = FULL_SCALE.clone();
        // Changes the byte just before the end marker, the check byte in these frames, so only the
        // check fails.
        f[f.length - 2]++;
        MeterException e = assertThrows(MeterException.class, () -> new ADPackDisassemblyRequest<>(f).execute());
        assertEquals(MeterStateEnum.AD校验码无效, e.getMeterState());
    }

    @Test
    void overLongDisplayValueIsRefusedBeforeSending() {
        // A seven-character weight value is refused inside execute, before anything could be sent.
        SetBackDisplay2ADPARequest r = new SetBackDisplay2ADPARequest(Arrays.asList("1234567", "1", "1"), Arrays.asList("0", "0", "0"));
        assertEquals(MeterStateEnum.AD_背光板数值无效, assertThrows(MeterException.class, r::execute).getMeterState());
    }

    @Test
    void listenerMatchesRepliesByNidOnceAndReportsUnknownCommands() throws Exception {
        List<Object> defaults = new ArrayList<>();
        List<Object> matched = new ArrayList<>();
        ADScaleClientEventListener listener = new ADScaleClientEventListener(callback(defaults), new ADScaleProtocolManager());
        try {
            // 板卡以同一 nid 与命令字应答：请求帧本身即是形如应答的帧
            ADPackAssemblyResponse sent = new SetZeroADPARequest().execute();
            // Decoded back to the plain bytes that listener.execute takes as input.
            byte[] reply = CodeUtils.decode(sent.HEX());
            listener.addProtocolResponse(sent.KEY(), new ProtocolEntity(new SetZeroADPARequest(), callback(matched)));
            listener.execute(reply);
            // The second copy finds no pending entry, because the first delivery removed it, so it
            // goes to defaults instead.
            listener.execute(reply);
            assertEquals(1, matched.size());
            assertEquals(sent.KEY(), ((IPackResponse) matched.get(0)).KEY());
            assertEquals(1, defaults.size());

            // 未知命令字（'Z' + 1 = '['）
            assertNull(ADCMD.get_adcmd("5b"));
            assertEquals(ADCMD.Check_Stable_And_Set_Zero_Code, ADCMD.get_adcmd("4b"));
            reply[3]++;
            reply[4]++;
            // The altered command is reported on defaults as 其他未知异常.
            listener.execute(reply);
            assertEquals(MeterStateEnum.其他未知异常, ((MeterException) defaults.get(1)).getMeterState());

            // 一包两帧，前一帧校验错：后一帧仍送达
            byte[] bad = FULL_SCALE.clone();
            bad[bad.length - 2]++;
            // Both frames are consumed, so nothing is left over. The bad one is reported as a
            // checksum error, and the good one, with no pending request, is delivered to defaults.
            assertEquals(0, listener.execute(ByteUtils.byteMerger(bad, FULL_SCALE)).length);
            assertEquals(MeterStateEnum.AD校验码无效, ((MeterException) defaults.get(2)).getMeterState());
            assertEquals(15000, ((ObtainFullScaleADPDResponse) defaults.get(3)).getScale());
        } finally {
            // Stopped in finally, so the listener shuts down even when an assertion fails.
            listener.stop();
        }
    }

    @Test
    void unansweredRequestExpires() throws Exception {
        // expire(ms) turns true once that many milliseconds have passed since creation: false
        // against 10000 when fresh, true against 20 after a 30 ms sleep.
        ProtocolEntity entity = new ProtocolEntity(callback(new ArrayList<>()));
        assertFalse(entity.expire(10000));
        Thread.sleep(30);
        assertTrue(entity.expire(20));
    }

    /**
     * Responses and errors share one list in arrival order, so assertions can index them.
     */
    private static IProtocolResponse<IPackResponse> callback(List<Object> into) {
        return new IProtocolResponse<IPackResponse>() {
            public void target(IPackResponse t) { into.add(t); }
            public void exp(MeterException e) { into.add(e); }
        };
    }
}
