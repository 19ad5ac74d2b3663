/*
 * Exercises HexCmd in both directions. Entity records are assembled into a length-prefixed frame
 * or a zero-terminated stream. Hex frames, optionally AES-encrypted under KEY and CRC-checked, are
 * parsed into a CommandRequest, whose content contentParse splits into typed Content records.
 * Inbound frames are built by hand with encrypt, so the test and HexCmd must agree on AES/ECB with
 * no padding. Round trips feed cmdResponseAssembler output back to cmdParse with the same key.
 */
package com.dorvilin.meter.wifi.service.impl;

import com.dorvilin.common.model.device.data_parameter.DDataParameterV1;
import com.dorvilin.common.model.device.text_parameter.DTextParameterV1;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.wifi.constant.CommandType;
import com.dorvilin.meter.wifi.entity.*;
import com.dorvilin.meter.wifi.model.Content;
import com.dorvilin.meter.wifi.model.PackageMark;
import org.junit.jupiter.api.Test;
import org.spongycastle.util.encoders.Hex;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import static org.junit.jupiter.api.Assertions.*;

class HexCmdTest {

    /**
     * A 16-byte AES-128 key in hex, used by encrypt and by the keyed parse and reply calls; the
     * wrong-key check uses another key.
     */
    private static final String KEY = "000102030405060708090A0B0C0D0E0F";

    private final HexCmd cmd = new HexCmd();

    // 部门/数据/文本 (发送), 字体/升级 (发送, 升级 id 999999 为 3 字节)
    private static final String RECORDS = "C5050205414200" + "C5040807012C" + "C5050909486900"
            + "C5041102ABCD" + "CD06133F420F0102";

    private JHObject[] records() {
        Derpartment dept = new Derpartment("11", "5");
        dept.setName("AB");
        Data data = new Data("11", "7");
        data.setValue("300");
        Text text = new Text("11", "9");
        text.setValue("Hi");
        Font font = new Font("11", "2");
        font.setValue("ABCD");
        Upgrade upgrade = new Upgrade("11", "999999");
        upgrade.setValue("0102");
        return new JHObject[]{dept, data, text, font, upgrade};
    }

    @Test
    void assemblesRecordsIntoFrame() {
        // The length byte 22 is 34: the five records take 7, 6, 7, 6 and 8 bytes. The Data value
        // 300 appears as 012C, while the upgrade id 999999, hex 0F423F, appears reversed as
        // 3F420F.
        CMD frame = cmd.assembler("scale-a", records());
        // 02 | mark 0D (API, 1 字节长度) | nid | 长度 | 记录 | 03
        assertEquals("020D" + frame.getNid() + "22" + RECORDS + "03", frame.getSb().toString());
        // The nid follows the device name: scale-a gives the same nid with or without records, and
        // scale-b gives another.
        assertEquals(frame.getNid(), cmd.assembler("scale-a").getNid());
        assertNotEquals(frame.getNid(), cmd.assembler("scale-b").getNid());

        Data data = (Data) records()[1];
        assertEquals("TMS", data.dataKey());
        DDataParameterV1 p = (DDataParameterV1) data.toDData();
        assertEquals(7, p.no().intValue());
        assertEquals(300, p.getValue().intValue());
        Text text = (Text) records()[2];
        assertEquals("TMT", text.dataKey());
        assertEquals("Hi", ((DTextParameterV1) text.toDData()).getValue());
    }

    @Test
    void assemblesRecordsIntoStream() {
        CMD frame = cmd.assemblerStream("scale-a", records());
        // 流式: mark 0C (无长度字段), 长度位为 00, 记录后以 00 结束
        assertEquals("020C" + frame.getNid() + "00" + RECORDS + "00" + "03", frame.getSb().toString().toUpperCase());
        // 查询 (01) 不带 id 与数据; 设备信息的排序为一个字节 FF
        assertEquals("4502FF00" + "00", cmd.assemblerStream(new DefaultContent()));
    }

    @Test
    void carriesRecordsInEncryptedDataFrame() throws Exception {
        CommandRequest out = new CommandRequest();
        out.setPackageMark(new PackageMark(false, true, "00", CommandType.DATA, 0));
        out.setNid("0002");
        out.start().appendHex(cmd.assembler(records()));
        CommandRequest in = cmd.cmdParse(cmd.cmdResponseAssembler(out, KEY), KEY);
        assertEquals(CommandType.DATA, in.getType());
        assertTrue(in.isCrcr());
        List<Content> contents = cmd.contentParse(in.getContent(), "GBK");
        // 字体 (11) 与升级 (13) 不在解析的排序里
        assertEquals(3, contents.size());
        assertEquals("AB", ((Derpartment) contents.get(0)).getName());
        assertEquals("300", ((Data) contents.get(1)).getValue());
        assertEquals(9, contents.get(2).did().intValue());
    }

    @Test
    void parsesEncryptedCommandAndReply() throws Exception {
        // CMD, 加密, 1 字节长度: 01000101; 内容 "123456789", CRC-16 37 4B (小端)
        CommandRequest req = cmd.cmdParse("02" + "45" + "0001" + "09" + encrypt("31323334353637383901020304050607") + "374B" + "03", KEY);
        assertEquals(CommandType.CMD, req.getType());
        assertEquals("0001", req.getNid());
        assertEquals("3132", req.getService());
        assertTrue(req.isCrcr());
        assertEquals("3456789", req.textField(7));

        // The plain reply below shows the layout: 3132, then B3C6 with a 00 after it, then 2C01,
        // which is 300 little-endian; 2+2+1+2 gives the length 07.
        req.start().appendHex(req.getService()).appendText("称").append2Bytes(300);
        String reply = cmd.cmdResponseAssembler(req, KEY);
        // The encrypted reply has mark C5 and the keyless one 85. Both carry the 0x80 bit that the
        // 45 request lacks, and only the encrypted one keeps 0x40.
        assertTrue(reply.startsWith("02C50001" + "07"), reply);
        CommandRequest back = cmd.cmdParse(reply, KEY);
        assertTrue(back.isCrcr());
        assertEquals(CommandType.CMD, back.getType());
        assertEquals("3132", back.getService());
        assertEquals("称", back.text());
        assertEquals(300, back.integer(2).intValue());

        // 无密钥的应答不加密, 也无 CRC
        String plain = cmd.cmdResponseAssembler(req);
        assertEquals("02850001" + "07" + "3132B3C6002C01" + "03", plain);
        assertEquals("B3C6002C01", cmd.cmdParse(plain, null).contentString());
    }

    @Test
    void parsesRecordList() throws Exception {
        // Each record is C5, a length counting the bytes after it, an order byte, then id and
        // data. Order 99 in the last record is unknown, so ten of the eleven come back.
        String list = "C50301017F" + "C504030A4142" + "C506040C01020304" + "C5040503AA55"
                + "C5120606" + "01020304050607080A000B000C000D00" + "C503070788"
                + "C50408090F00" + "C5050909414200" + "C5060A0401020304"
                + "C504FF004100" + "C5039901AA";
        for (boolean gzip : new boolean[]{false, true}) {
            // The second pass passes the Base64 gzip of the same hex, with the flag telling
            // contentParse to decompress it first.
            List<Content> contents = cmd.contentParse(gzip ? gzip(list) : list, "GBK", gzip);
            // 排序 99 未知, 被丢掉
            assertEquals(10, contents.size());
            assertEquals(1, ((Log) contents.get(0)).did().intValue());
            assertEquals("4142", ((Group) contents.get(1)).getData());
            assertEquals(12, contents.get(2).did().intValue());
            assertEquals("AA55", ((BarCode) contents.get(3)).getData());
            PutSon son = ((Put) contents.get(4)).getSons().get(0);
            // These two-byte fields read little-endian, 0A00 as 10 and 0D00 as 13, while the Data
            // value 0F00 below reads as 3840.
            assertEquals("10", son.getHorizontal());
            assertEquals("13", son.getHigh());
            assertTrue(contents.get(5) instanceof Assistant);
            assertEquals("3840", ((Data) contents.get(6)).getValue());
            assertEquals("AB", ((Text) contents.get(7)).getValue());
            assertTrue(contents.get(8) instanceof Keyboard);
            assertEquals("A", ((Derpartment) contents.get(9)).getName());
        }
    }

    @Test
    void crcErrorAndWrongKeyAreReported() throws Exception {
        String body = "02" + "45" + "0001" + "09" + encrypt("31323334353637383901020304050607");
        // A bad CRC byte or a wrong key does not throw; the request comes back with isCrcr false.
        // Only an encrypted frame with no key throws.
        assertFalse(cmd.cmdParse(body + "384B03", KEY).isCrcr());
        CommandRequest wrong = cmd.cmdParse(body + "374B03", "0F0E0D0C0B0A09080706050403020100");
        assertFalse(wrong.isCrcr());
        assertNotEquals("3132", wrong.getService());
        assertEquals(MeterStateEnum.AES_KEY_不存在, assertThrows(MeterException.class, () -> cmd.cmdParse(body + "374B03", null)).getMeterState());
    }

    @Test
    void shortInputIsRejected() {
        // 记录声明 5 字节, 只有 4 字节
        assertThrows(StringIndexOutOfBoundsException.class, () -> cmd.contentParse("C50502054142", "GBK"));
        // 帧长度字段比内容长
        assertThrows(IllegalArgumentException.class, () -> cmd.cmdParse("020D000109AABB03", null));
    }

    /**
     * Takes whole 16-byte blocks only, and returns uppercase hex to sit in hand-built frames.
     */
    private static String encrypt(String hex) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Hex.decode(KEY), "AES"));
        return Hex.toHexString(c.doFinal(Hex.decode(hex))).toUpperCase();
    }

    private static String gzip(String text) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(text.getBytes("UTF-8"));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
