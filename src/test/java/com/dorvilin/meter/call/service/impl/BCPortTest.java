/*
 * Tests BCPort. It wraps each command in a JSON answer whose data is a substituted, check-summed
 * frame, and parses module replies back. plain and reply play the module side: plain undoes
 * CodeUtils.decode and the per-position codeArr shift to recover the command letter and data, and
 * reply does the reverse. Pure frame tests check commands, refusals, splitting and bad replies. A
 * socat pty joined to BcModuleStandIn drives the shake and a firmware upgrade through
 * DefaultSerialCallMenssenger. JUnit makes a new test object for each method, so port is fresh
 * each time.
 */
package com.dorvilin.meter.call.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvilin.meter.call.entity.Request;
import com.dorvilin.meter.call.entity.Response;
import com.dorvilin.meter.call.link.DefaultSerialCallMenssenger;
import com.dorvilin.meter.call.link.ICallBack;
import com.dorvilin.meter.call.link.UpgradeParam;
import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.io.PseudoTerminal;
import com.dorvilin.meter.protocol.print.entity.ScheduleState;
import com.dorvilin.meter.utils.CodeUtils;
import com.dorvilin.meter.utils.SerialTool;

import org.apache.commons.lang3.StringUtils;
import gnu.io.SerialPort;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import stubs.BcModuleStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.*;

/**
 * BCPort frames without a port (the test plays the module side of the frame), and shake + upgrade
 * through DefaultSerialCallMenssenger on a socat pty joined to stubs.BcModuleStandIn.
 */
@Timeout(60)
class BCPortTest {

    private final BCPort port = new BCPort();

    /** 模块侧解一帧: "命令字母|明文数据 hex", 并核对长度与校验和 */
    private static String plain(String json) throws Exception {
        JSONObject r = JSON.parseObject(json);
        assertEquals("000000", r.getString("code"), json);
        // What remains starts with the length byte; the 02 and 03 marks that reply puts around the
        // frame are gone.
        String hex = CodeUtils.checkData(CodeUtils.decode(r.getString("data")));
        // Layout: length, frame number, command, data, sum. Each byte after the frame number is
        // shifted by codeArr at frame+1+its position, wrapping at 256, and subtracting it masked
        // to 0xFF restores it.
        int frame = Integer.parseInt(hex.substring(2, 4), 16);
        int cmd = (Integer.parseInt(hex.substring(4, 6), 16) - CodeUtils.codeArr[(frame + 1) % 256]) & 0xFF;
        int sum = frame + cmd;
        StringBuilder data = new StringBuilder();
        // Stops one byte short of the end, which is the sum.
        for (int i = 0; 6 + 2 * i < hex.length() - 2; i++) {
            int b = (Integer.parseInt(hex.substring(6 + 2 * i, 8 + 2 * i), 16) - CodeUtils.codeArr[(frame + 2 + i) % 256]) & 0xFF;
            sum += b;
            data.append(String.format("%02X", b));
        }
        // The length counts the command plus the data bytes, so "A|12" has length 2.
        assertEquals(1 + data.length() / 2, Integer.parseInt(hex.substring(0, 2), 16));
        // The sum is over the plain frame number, command and data, kept to its low 8 bits.
        assertEquals(sum & 0xFF, Integer.parseInt(hex.substring(hex.length() - 2), 16));
        return (char) cmd + "|" + data;
    }

    /** 模块侧组一帧应答 */
    private static String reply(int frame, char cmd, String data) throws Exception {
        int sum = frame + cmd;
        // With frame 255 the command's codeArr index wraps from 256 to 0.
        StringBuilder s = new StringBuilder(String.format("%02X%02X%02X", 1 + data.length() / 2, frame, (cmd + CodeUtils.codeArr[(frame + 1) % 256]) & 0xFF));
        for (int i = 0; i < data.length() / 2; i++) {
            int b = Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            sum += b;
            s.append(String.format("%02X", (b + CodeUtils.codeArr[(frame + 2 + i) % 256]) & 0xFF));
        }
        return CodeUtils.encode("02" + s + String.format("%02X", sum & 0xFF) + "03");
    }

    private static JSONObject json(String s) {
        return JSON.parseObject(s);
    }

    @Test
    void commandFrames() throws Exception {
        // In setPeeling data the last byte is the count of decimals and the three before it are
        // the digits as a number: 1.5 gives 15 with 1, 0.29 gives 29 with 2.
        assertEquals("A|12", plain(port.setModel(WeighingMode.Tare_Signle_Rzero)));
        assertEquals("B|", plain(port.setZero()));
        assertEquals("C|", plain(port.setPeeling()));
        assertEquals("I|00000F01", plain(port.setPeeling("1.5")));
        // 0.29 must stay 29 hundredths (a binary double times 100 is 28.99..)
        assertEquals("I|00001D02", plain(port.setPeeling("0.29")));
        assertEquals("H|", plain(port.powerOff()));
        assertEquals("C|", plain(port.readWeight()));
        assertEquals("B|", plain(port.readMac()));
        assertEquals("G|", plain(port.readVersion()));
        // commands without rules of their own drop their data
        assertEquals("G|", plain(port.assemble(new Request("G", "0102"))));
    }

    /**
     * An empty command gives 201, an unknown letter 200 with or without data; a peeling value
     * above 16777215, the largest three-byte number, gives 200 and that message.
     */
    @Test
    void refusedCommands() {
        assertEquals("201", json(port.assemble(new Request(""))).getString("code"));
        assertEquals("200", json(port.assemble(new Request("Z"))).getString("code"));
        assertEquals("200", json(port.assemble(new Request("Z", "123"))).getString("code"));
        JSONObject tooBig = json(port.setPeeling("268435456"));
        assertEquals("200", tooBig.getString("code"));
        assertEquals("操作最大值16777215", tooBig.getString("msg"));
    }

    @Test
    void parseAndSplitReplies() throws Exception {
        // Frame numbers 7, 200, 255 and 0 cover the codeArr index wrapping at 256.
        String weight = reply(7, 'C', "20312E32356B67");
        String version = reply(200, 'G', "010065");
        String mac = reply(255, 'B', "a1b2c3d4e5f6");
        String done = reply(0, 'D', "");
        // Frames are run together, one in lower case; split cuts them apart and returns each in
        // upper case.
        List<String> frames = port.split(weight + version.toLowerCase() + mac + done);
        assertEquals(Arrays.asList(weight, version, mac, done), frames);
        // Parsed data is the command letter, then &&, then the decoded value; the MAC comes out in
        // upper case and a frame with no data gives empty data.
        assertEquals("C&& 1.25kg", json(port.readWeight(frames.get(0))).getString("data"));
        assertEquals("G&&01|V10.1", json(port.parseResponse(frames.get(1))).getString("data"));
        assertEquals("B&&A1B2C3D4E5F6", json(port.parse(frames.get(2))).getString("data"));
        assertEquals("", json(port.parse(frames.get(3))).getString("data"));
        // A single frame splits to itself; a blank string gives null.
        assertEquals(Arrays.asList(weight), port.split(weight));
        assertNull(port.split(" "));
    }

    @Test
    void substitutionRoundTrip() throws Exception {
        // All 256 byte values survive encode then decode.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < 256; i++) all.append(String.format("%02X", i));
        String encoded = CodeUtils.encode(all.toString());
        assertEquals(all.toString(), CodeUtils.decode(encoded));
        // 02 and 03 become the frame marks 9C and 8B
        assertEquals("9C8B", CodeUtils.encode("0203"));
        // a random frame number each time, the data comes back
        for (int i = 0; i < 20; i++) {
            // The frame number changes from call to call, and parse still undoes it, returning the
            // data bytes as characters.
            assertEquals("Z&&AB\u00ff", json(port.parse(JSON.parseObject(port.assemble(new Request("Z", "4142FF"))).getString("data"))).getString("data"));
        }
    }

    /**
     * A wrong sum gives 106, a length byte of 09 gives 105, and a start byte of 01 instead of 02
     * gives 101.
     */
    @Test
    void badReplies() throws Exception {
        String good = CodeUtils.decode(reply(9, 'C', "3132"));
        int sum = Integer.parseInt(good.substring(good.length() - 4, good.length() - 2), 16);
        // The sum goes up by one and the closing 03 is kept, so only the check is wrong.
        String badSum = good.substring(0, good.length() - 4) + String.format("%02X", (sum + 1) & 0xFF) + "03";
        JSONObject r = json(port.parse(CodeUtils.encode(badSum)));
        assertEquals("106", r.getString("code"));
        assertEquals("校验码无效", r.getString("msg"));
        String badLength = "0209" + good.substring(4);
        assertEquals("105", json(port.parse(CodeUtils.encode(badLength))).getString("code"));
        assertEquals("101", json(port.parse(CodeUtils.encode("01" + good.substring(2)))).getString("code"));
    }

    /**
     * Before any shake, upgrade refuses with 未完成升级握手.
     */
    @Test
    void shakeThenUpgradeOnTheModule() throws Exception {
        Path dir = Files.createTempDirectory("bc");
        Path log = dir.resolve("module.log");
        String tty = PseudoTerminal.port(dir, "ttyBC");
        Process socat = PseudoTerminal.start(tty, PseudoTerminal.standIn(tty, "stubs.BcModuleStandIn", BcModuleStandIn.class)
                .redirectErrorStream(true).redirectOutput(log.toFile()));
        try {
            System.setProperty("gnu.io.rxtx.SerialPorts", tty);
            List<Object> seen = new CopyOnWriteArrayList<>();
            ICallBack callBack = new ICallBack() {
                public void response(Response response) { seen.add(response.getData()); }
                public void schedule(ScheduleState state) { seen.add(state.getNow() + "/" + state.getTotal()); }
            };
            // This refusal comes before any port is set up.
            assertEquals(MeterStateEnum.未完成升级握手, assertThrows(MeterException.class,
                    () -> port.upgrade(new java.io.ByteArrayInputStream(new byte[1]), callBack)).getMeterState());

            // the messenger fixes COM3: point it at the pty
            DefaultSerialCallMenssenger messenger = new DefaultSerialCallMenssenger();
            Field portName = DefaultSerialCallMenssenger.class.getDeclaredField("portName");
            portName.setAccessible(true);
            portName.set(messenger, tty);
            messenger.initMessenger(callBack);
            port.setUpgradeParam(new UpgradeParam(10, 300L, 4, 5L));
            port.shake(messenger, callBack);
            // The first data passed to the callback is the module's answer to the shake.
            assertEquals("U2.05", seen.get(0));

            byte[] image = new byte[1030];
            int sum = 0;
            for (int i = 0; i < image.length; i++) {
                image[i] = (byte) (i * 7 + 1);
                sum += image[i] & 0xFF;
            }
            File file = dir.resolve("fw.bin").toFile();
            Files.write(file.toPath(), image);
            port.upgrade(file, callBack);
            // 258 packets: progress at packets 1 and 257, then success
            assertEquals(Arrays.asList("U2.05", "1/258", "257/258", "SUCCESS"), seen);
            String flashed = String.format("flashed %d bytes sum %04X", image.length, sum & 0xFFFF);
            for (int i = 0; i < 50 && !new String(Files.readAllBytes(log)).contains(flashed); i++) Thread.sleep(100);
            assertTrue(new String(Files.readAllBytes(log)).contains(flashed), new String(Files.readAllBytes(log)));
            // the messenger has no close: free the port, and with it RXTX's lock file
            Field serialPort = DefaultSerialCallMenssenger.class.getDeclaredField("serialPort");
            serialPort.setAccessible(true);
            SerialTool.closePort((SerialPort) serialPort.get(messenger));
        } finally {
            socat.destroy();
        }
    }

    /**
     * With nothing answering, shake sends three times, then fails with 升级握手超时; the first command
     * sent is made only of the character 5.
     */
    @Test
    void shakeWithoutAnswerTimesOut() {
        port.setUpgradeParam(new UpgradeParam(2, 10L, 4, 0L));
        List<String> sent = new CopyOnWriteArrayList<>();
        // The messenger is a lambda that only records each command.
        MeterException e = assertThrows(MeterException.class, () -> port.shake((cmd, cb) -> sent.add(cmd), new ICallBack() { }));
        assertEquals(MeterStateEnum.升级握手超时, e.getMeterState());
        assertEquals(3, sent.size());
        assertTrue(StringUtils.containsOnly(sent.get(0), '5'));
    }
}
