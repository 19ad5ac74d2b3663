/*
 * Tests the AuncelManager singleton in three ways: over DeviceControl proxies whose streams fail
 * or stay silent, over a socat pseudo-terminal joined to the AuncelStandIn program, and on frames
 * built and parsed with no port at all. The Order annotations run the two proxy tests before the
 * pty test on the same shared instance. The frame tests have no order and use no manager. Reply
 * builds a frame as the balance would send it, so tests can feed it to the listener or to
 * AuncelResponse.
 */
package com.dorvilin.meter.auncel;

import com.dorvilin.meter.auncel.cmd.AL_05_LoginRequest;
import com.dorvilin.meter.auncel.cmd.AL_05_LoginResponse;
import com.dorvilin.meter.auncel.cmd.AL_06_LogoutRequest;
import com.dorvilin.meter.auncel.cmd.AL_07_EditPWDRequest;
import com.dorvilin.meter.auncel.cmd.AL_08_ReadOnlyRequest;
import com.dorvilin.meter.auncel.cmd.AL_08_ReadOnlyResponse;
import com.dorvilin.meter.auncel.cmd.AL_09_WriteOnlyRequest;
import com.dorvilin.meter.auncel.cmd.AL_0A_WriteRWRequest;
import com.dorvilin.meter.auncel.cmd.AL_0B_ReadWeightRequest;
import com.dorvilin.meter.auncel.cmd.AL_0B_ReadWeightResponse;
import com.dorvilin.meter.auncel.cmd.AL_0C_ReadTareRequest;
import com.dorvilin.meter.auncel.cmd.AL_0D_SetTareRequest;
import com.dorvilin.meter.auncel.cmd.AL_0E_SetZeroRequest;
import com.dorvilin.meter.auncel.cmd.AL_0E_SetZeroResponse;
import com.dorvilin.meter.auncel.cmd.AL_0F_ReadRWRequest;
import com.dorvilin.meter.auncel.cmd.AL_0F_ReadRWResponse;
import com.dorvilin.meter.auncel.cmd.AL_Handle_Reset_Notify;
import com.dorvilin.meter.auncel.cmd.Handle2Request;
import com.dorvilin.meter.auncel.em.CPT;
import com.dorvilin.meter.auncel.entity.ALMack;
import com.dorvilin.meter.auncel.entity.AuncelRequest;
import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PortManager;
import com.dorvilin.meter.io.PseudoTerminal;
import com.dorvilin.meter.io.control.DeviceControl;
import com.dorvilin.meter.io.control.win.WSerialPortControl;
import com.dorvilin.meter.io.listener.DeviceClientEventListener;
import com.dorvilin.meter.model.device.SerialDevice;
import com.dorvilin.meter.mqtt.em.ACK;
import com.dorvilin.meter.mqtt.em.Confirm;
import com.dorvilin.meter.mqtt.em.Encrypt;
import com.dorvilin.meter.utils.ByteUtils;

import stubs.AuncelStandIn;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/**
 * AuncelManager over a pseudo-terminal with stubs.AuncelStandIn, and its frames without a port.
 */
@Timeout(60)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AuncelManagerTest {

    /**
     * A write that throws must fail only its own command, so each of two calls ends in 流写入错误
     * rather than the second waiting on the first.
     */
    @Test
    @Order(1)
    void aFailedWriteDoesNotBlockLaterCommands() throws Exception {
        OutputStream broken = new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("unplugged");
            }
        };
        // The proxy serves only the two stream getters; any other method returns false when it
        // returns boolean and null otherwise.
        DeviceControl control = (DeviceControl) Proxy.newProxyInstance(DeviceControl.class.getClassLoader(), new Class[]{DeviceControl.class},
                (proxy, method, args) -> method.getName().equals("getInputStream") ? new ByteArrayInputStream(new byte[0])
                        : method.getName().equals("getOutputStream") ? broken
                        : method.getReturnType() == boolean.class ? false : null);
        assertTrue(AuncelManager.getInstance().Init_Manager(control, new SerialDevice("none", 9600, 0), null));
        // A second round shows the first failure left no pending request behind.
        for (int i = 0; i < 2; i++) {
            assertEquals(MeterStateEnum.流写入错误, assertThrows(MeterException.class,
                    () -> AuncelManager.getInstance().execute(new Handle2Request().setSeed("00112233445566778899AABBCCDDEEFF"))).getMeterState());
        }
    }

    /**
     * A reply arriving after its request timed out must be discarded, not matched to the next
     * request.
     */
    @Test
    @Order(1)
    void aReplyLateForTheLastRequestIsNotTakenForTheNext() throws Exception {
        // One-slot array so the proxy lambda can keep the listener the manager registers; the test
        // then pushes bytes through it as if they came from the port.
        DeviceClientEventListener[] listener = new DeviceClientEventListener[1];
        DeviceControl control = (DeviceControl) Proxy.newProxyInstance(DeviceControl.class.getClassLoader(), new Class[]{DeviceControl.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addListener") && args[0] instanceof DeviceClientEventListener) {
                        listener[0] = (DeviceClientEventListener) args[0];
                    }
                    return method.getName().equals("getInputStream") ? new ByteArrayInputStream(new byte[0])
                            : method.getName().equals("getOutputStream") ? new ByteArrayOutputStream()
                            : method.getReturnType() == boolean.class ? false : null;
                });
        // The first setting is the reply wait in ms (the pty test uses 2000 for 2 s), so 50 makes
        // the silent proxy time out quickly.
        AuncelManager m = AuncelManager.getInstance().Settings(50L, 1, 10L, 100L);
        assertTrue(m.Init_Manager(control, new SerialDevice("none", 9600, 0), null));
        Handle2Request request = new Handle2Request().setSeed("00112233445566778899AABBCCDDEEFF");
        // Nothing answers, so execute returns null after the wait.
        assertNull(m.execute(request));
        // the balance answers the timed-out request before the next one goes out
        listener[0].onClientEvent(ByteUtils.fromHexString(new Reply("0F0000002A00000000000000000000").execute().over()));
        // The late reply is already delivered when the same request goes out again; a null result
        // shows it was dropped.
        assertNull(m.execute(request));
    }

    @Test
    @Order(2)
    void resetHandshakeWeightAndEveryCommandOnTheStandIn() throws Exception {
        Path dir = Files.createTempDirectory("auncel");
        String port = PseudoTerminal.port(dir, "ttyAuncel");
        // the balance is powered on (the stand-in started) only once the go file exists, i.e. once
        // the SDK has opened and set up the port, so that its reset notice is not lost
        Path go = dir.resolve("go");
        Process socat = PseudoTerminal.start(port, PseudoTerminal.socat(port, "SYSTEM:while [ ! -e '" + go + "' ]; do sleep 0.05; done; exec java -cp '"
                + PseudoTerminal.classPath(AuncelStandIn.class) + "' stubs.AuncelStandIn").inheritIO());
        try {
            // RXTX lists only the ports named in this property, so the pty must be named before
            // WSerialPortControl can open it.
            System.setProperty("gnu.io.rxtx.SerialPorts", port);
            // Completed by the notify callback with the first response it receives, which is
            // expected to be a weight reading.
            CompletableFuture<AuncelResponse> weight = new CompletableFuture<>();
            // 2 s for each reply: under load a reply later than the wait is taken for the next request's
            AuncelManager m = AuncelManager.getInstance().Settings(2000L, 3, 10L, 300L);
            // the stand-in's reset notice starts the handshake; the weight thread follows
            assertTrue(m.Init_Manager(new WSerialPortControl(), new SerialDevice(port, 9600, 0), new AuncelNotify() {
                public void notify(AuncelResponse response) {
                    weight.complete(response);
                }

                public void exp(MeterException exp) {
                }
            }));
            Files.createFile(go);
            assertEquals(1250, ((AL_0B_ReadWeightResponse) weight.get(20, TimeUnit.SECONDS)).getWeight());
            assertNotNull(m.getSeed());

            // Writing before login is refused; after login the same write succeeds and reads back
            // 42.
            assertFalse(m.execute(new AL_0A_WriteRWRequest().setBapPara(42)).isResult());
            assertTrue(m.execute(new AL_05_LoginRequest().setId(1).setPwd("123456")).isResult());
            assertTrue(m.execute(new AL_0A_WriteRWRequest().setBapPara(42)).isResult());
            assertEquals(42, m.execute(new AL_0F_ReadRWRequest()).getBapPara());
            assertTrue(m.execute(new AL_09_WriteOnlyRequest().setPara(9)).isResult());

            // Tare 250 takes the reading from 1250 to 1000; zero is refused with the tare still
            // set, a negative tare is refused, and after the tare is cleared to 0, zero succeeds
            // and the weight reads 0.
            assertTrue(m.execute(new AL_0D_SetTareRequest().setTare(250)).isResult());
            assertEquals(250, m.execute(new AL_0C_ReadTareRequest()).getTare());
            assertEquals(1000, m.execute(new AL_0B_ReadWeightRequest()).getWeight());
            AL_0E_SetZeroResponse refused = m.execute(new AL_0E_SetZeroRequest());
            assertFalse(refused.isResult());
            assertTrue(refused.getErr_code().startsWith("00000010"));
            assertFalse(m.execute(new AL_0D_SetTareRequest().setTare(-1)).isResult());
            assertTrue(m.execute(new AL_0D_SetTareRequest().setTare(0)).isResult());
            assertTrue(m.execute(new AL_0E_SetZeroRequest()).isResult());
            assertEquals(0, m.execute(new AL_0B_ReadWeightRequest()).getWeight());

            AL_08_ReadOnlyResponse info = m.execute(new AL_08_ReadOnlyRequest());
            assertEquals("Stand-in Balance Works", info.getManufacturer());
            assertEquals("AL-30K", info.getModel());
            assertEquals("SN0000012345", info.getSerialNo());
            assertEquals("1.2", info.getFirmware());

            // After the password change and logout, the old password fails and the new one works.
            assertTrue(m.execute(new AL_07_EditPWDRequest().setId(1).setOldPwd("123456").setNewPwd("654321")).isResult());
            assertTrue(m.execute(new AL_06_LogoutRequest().setId(1)).isResult());
            assertFalse(m.execute(new AL_05_LoginRequest().setId(1).setPwd("123456")).isResult());
            assertTrue(m.execute(new AL_05_LoginRequest().setId(1).setPwd("654321")).isResult());
        } finally {
            // AuncelManager has no close: stop its weight thread so that it does not outlive the test
            Field thread = AuncelManager.class.getDeclaredField("read_weight_thread");
            thread.setAccessible(true);
            Thread reader = (Thread) thread.get(AuncelManager.getInstance());
            if (reader != null) {
                Field action = reader.getClass().getDeclaredField("action");
                action.setAccessible(true);
                action.set(reader, false);
                reader.join(5000);
            }
            // and close its port, which frees RXTX's lock file
            Field manager = AuncelManager.class.getDeclaredField("portManager");
            manager.setAccessible(true);
            if (manager.get(AuncelManager.getInstance()) != null) {
                ((PortManager) manager.get(AuncelManager.getInstance())).closePort();
            }
            // If the test failed before creating go, the shell would still be polling.
            if (!Files.exists(go)) {
                Files.createFile(go);// ends the wait loop, the stand-in then ends on the closed pty
            }
            socat.destroy();
        }
    }

    /** A frame as the balance would send it, built through AuncelRequest; a 15-byte payload gets its CRC. */
    static class Reply extends AuncelRequest<Reply, AL_0F_ReadRWResponse> {
        /**
         * Hex placed in the frame body as given; 30 hex digits are 15 bytes.
         */
        private final String payload;

        Reply(String payload) {
            // A success response with no encryption, so AuncelResponse reads the frame as coming
            // from the balance.
            super(new ALMack().setAck(ACK.Response).setConfirm(Confirm.SUCCESS).setEncrypt(Encrypt.No_Encrypt).setCpt(CPT.Color_Acl));
            this.payload = payload;
        }

        @Override
        protected void inner_execute() throws MeterException {
            source_inner.append(payload);
            // Only a 15-byte payload gets a CRC; any other length goes out without one, which
            // checkByteErrors uses to make a frame that fails the check.
            if (payload.length() == 30) {
                source_inner.append(inner_crc());
            }
        }
    }

    /**
     * After escaping, no A5 or 5A byte may remain inside the frame, and parsing must give back the
     * same body, nid and header fields.
     */
    @Test
    void framesRoundTripThroughTheEscaping() throws Exception {
        // seed bytes A5, 5A, 55 and their escaped forms 85, 7A, 75
        Handle2Request request = new Handle2Request().setCpt(CPT.Color_Acl).setSeed("A55A5585 7A75A5A5 5A5A5555 00FF0102".replace(" ", "")).execute();
        String frame = request.over();
        // Leaves out the first and last byte so only the body is checked for those values.
        String inner = frame.substring(2, frame.length() - 2);
        // Steps by two so only whole bytes count; an A5 made from the halves of two bytes is not a
        // match.
        for (int i = 0; i < inner.length(); i += 2) {
            assertFalse(inner.startsWith("A5", i) || inner.startsWith("5A", i), frame);
        }
        // A Handle2Request frame parses back as AL_Handle_Reset_Notify with confirm WAIT.
        AuncelResponse parsed = new AuncelResponse(frame).execute();
        assertTrue(parsed instanceof AL_Handle_Reset_Notify);
        assertEquals(request.getSource_inner().toString(), parsed.getSource_inner().toString());
        assertEquals(request.getNid(), parsed.getNid());
        assertEquals(Confirm.WAIT, parsed.getAlMack().getConfirm());
        assertEquals(CPT.Color_Acl, parsed.getAlMack().getCpt());

        // A payload dense with A5, 5A and their escaped forms must still decode to BapPara 42.
        String reply = new Reply("0F0000002A55A5A55A5A7A8575A511").execute().over();
        assertEquals(42, ((AL_0F_ReadRWResponse) new AuncelResponse(reply).execute()).getBapPara());
    }

    /**
     * Changing one payload byte after the CRC is made, or sending 16 bytes with no CRC, both end
     * in MQTT_CRC检查错误.
     */
    @Test
    void checkByteErrors() throws Exception {
        String reply = new Reply("0F0000002A00000000000000000000").execute().over();
        String tampered = reply.replace("0000002A", "0000002B");
        assertEquals(MeterStateEnum.MQTT_CRC检查错误, assertThrows(MeterException.class,
                () -> new AuncelResponse(tampered).execute()).getMeterState());
        String wrongInner = new Reply("0F0000002A0000000000000000000000").execute().over();
        assertEquals(MeterStateEnum.MQTT_CRC检查错误, assertThrows(MeterException.class,
                () -> new AuncelResponse(wrongInner).execute()).getMeterState());
    }

    /**
     * nid rises by one modulo 256 on each call, so 300 calls pass from 255 to 0 at least once.
     */
    @Test
    void nidWrapsInOneByte() {
        int previous = AuncelUtils.nid();
        for (int i = 0; i < 300; i++) {
            int nid = AuncelUtils.nid();
            assertEquals((previous + 1) % 256, nid);
            previous = nid;
        }
    }
}
