/*
 * Builds MQTT frames by hand from known fields and feeds them to MQTTUnpackBuilder. It checks
 * parsed commands and data items, client identity, cache keys, and the error states for a bad CRC,
 * bad padding, a missing key and an unknown command. frame wraps a body in mark, a fixed 3412
 * field, a sized length field and a CRC, between 02 and 03. aes pads and encrypts with the test
 * key, and item builds one data entry. Server frames carry the SC01 uid ahead of the encrypted
 * body, since SERVER resolves a key only for that uid. The packer tests pack a command body and
 * read it back through ICMD.
 */
package com.dorvilin.meter.mqtt;

import static org.junit.jupiter.api.Assertions.*;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.mqtt.cmd.X0168_RModule_Subscribe;
import com.dorvilin.meter.mqtt.cmd.X0400_RObtian_Sensor;
import com.dorvilin.meter.mqtt.cmd.X0406_SOrder_Print;
import com.dorvilin.meter.mqtt.cmd.X010B_SUnbind;
import com.dorvilin.meter.mqtt.data.DataResponse;
import com.dorvilin.meter.mqtt.data.TruckLog;
import com.dorvilin.meter.mqtt.em.ACK;
import com.dorvilin.meter.mqtt.em.DCmd;
import com.dorvilin.meter.mqtt.em.DSort;
import com.dorvilin.meter.mqtt.em.RxStatus;
import com.dorvilin.meter.mqtt.entity.DMark;
import com.dorvilin.meter.mqtt.entity.Mark;
import com.dorvilin.meter.mqtt.entity.ModuleInfo;
import com.dorvilin.meter.utils.AesHexUtils;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CrcUtils;
import com.dorvilin.test.mqtt.entity.TestData;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Frames are made here from known fields (the code has no frame packer). Mark bits, high first:
 * ack | confirm 2 | encrypt | cd 2 | length-field bytes 2.
 */
class MQTTUnpackBuilderTest {
	/**
	 * AES key as hex, used by both loaders and by aes().
	 */
	static final String KEY = "00112233445566778899AABBCCDDEEFF";
	/**
	 * "SC01" as hex followed by a 00 terminator byte, the uid that SERVER knows.
	 */
	static final String UID = ByteUtils.toHexString("SC01".getBytes()) + "00";
	// Request, AES, CMD, 1-byte length / Request, AES, DATA, 2-byte length / Response, DATA, 1 byte
	static final String CMD_AES = "15", DATA_AES = "1A", DATA_ACK = "89";
	/**
	 * Gives UTF-8 and KEY for SC01 and null for any other uid, which the missing-key test relies
	 * on.
	 */
	static final ServerMQTTLoader SERVER = uid -> "SC01".equals(uid) ? new ModuleInfo("UTF-8", KEY) : null;

	/**
	 * The mark's low two bits give the length-field width: 0x15 & 3 = 1, 0x1A & 3 = 2, 0x89 & 3 =
	 * 1.
	 */
	static String frame(String mark, String body) {
		int lenBytes = Integer.parseInt(mark, 16) & 3;
		// The length counts body bytes, hex length / 2. 3412 is read back as nid 0x1234, low byte
		// first.
		String inner = mark + "3412" + ByteUtils.completeBytes(body.length() / 2, lenBytes) + body;
		// The CRC covers everything between 02 and 03, mark to body.
		return "02" + inner + CrcUtils.crc(inner) + "03";
	}

	// always pads 01..n (1..16 bytes), as the unpack always strips
	static String aes(String plain) throws MeterException {
		// The pad count is 16 minus the body length mod 16. A 2-byte body gets 14 pad bytes,
		// 01..0E; a 16-byte body gets a full extra block of 16.
		int n = 16 - plain.length() / 2 % 16;
		for (int i = 1; i <= n; i++) plain += ByteUtils.int2Hex(i);
		return ByteUtils.toHexString(AesHexUtils.encrypt(ByteUtils.fromHexString(plain), KEY));
	}

	static String item(String sort, String did, String data) {
		// The DMark is built from the hex lengths of sort and did.
		DMark mark = new DMark(DCmd.SEND, sort.length(), did.length());
		String part = sort + did + data;
		// A 2-byte length counts sort, did and data bytes; for example, item("0200", "0100",
		// "AABB") has length 0006.
		return mark.assembleDMark() + ByteUtils.completeBytes(part.length() / 2, 2) + part;
	}

	static MeterStateEnum state(Executable e) {
		// Runs the step, requires a MeterException, and returns its state.
		return assertThrows(MeterException.class, e::run).getMeterState();
	}

	/**
	 * A local functional interface so the lambdas may throw checked exceptions.
	 */
	interface Executable { void run() throws Exception; }

	@Test
	void serverUnpacksCommandFrame() throws Exception {
		// UTF-8 bytes of the name followed by a 00 terminator, decoded with SERVER's UTF-8
		// charset.
		String text = ByteUtils.toHexString("张三".getBytes(StandardCharsets.UTF_8)) + "00";
		MQTTUnpackBuilder b = new MQTTUnpackBuilder().content(frame(CMD_AES, UID + aes("0168" + text))).loader(SERVER).sunpack();
		X0168_RModule_Subscribe cmd = (X0168_RModule_Subscribe) b.getImqtts().get(0);
		assertEquals("张三", cmd.getUser());
		assertEquals("SC01", b.getMqttClient().getUid());
		// The fixed 3412 field of frame() comes back as nid 0x1234.
		assertEquals(0x1234, b.getMqttClient().getNid());
		assertEquals("1:0168", b.cacheKey());
		assertEquals("0168", b.command());
		// A full unpack consumes the command body, so no sub content is left.
		assertNull(b.getSubContent());
	}

	@Test
	void serverUnpacksDataFrame() throws Exception {
		// Three entries, in order: sort 0200 with did 0100 and data AABB, sort 00 with did 07 and
		// no data, and sort 0101 with no did and data 41.
		String body = item("0200", "0100", "AABB") + item("00", "07", "") + item("0101", "", "41");
		List<IMQTT> items = new MQTTUnpackBuilder().content(frame(DATA_AES, UID + aes(body))).loader(SERVER).sunpack().getImqtts();
		assertEquals(3, items.size());
		assertTrue(items.get(0) instanceof TruckLog);
		assertEquals(DSort.测试00, ((IDATA) items.get(1)).getDsort());
		assertEquals(DSort.测试0101, ((IDATA) items.get(2)).getDsort());
		assertTrue(items.get(2) instanceof TestData);
	}

	@Test
	void localUnpacksAckWithItsKey() throws Exception {
		LocalMQTTLoader local = () -> new ModuleInfo("GBK", KEY);
		// 0x99 is DATA_ACK with the encrypt bit 0x10 set. The local loader gives the key with no
		// uid in the frame, and the decrypted body 06 maps to BUSY.
		MQTTUnpackBuilder b = new MQTTUnpackBuilder().content(frame("99", aes("06"))).loader(local).lunpack();
		assertEquals(RxStatus.BUSY, ((DataResponse) b.getImqtts().get(0)).getStatus());
		assertEquals("2", b.cacheKey());
		assertEquals("06", b.getSubContent());
		// unencrypted, no loader: GBK default
		b = new MQTTUnpackBuilder().content(frame(DATA_ACK, "00")).lunpack();
		assertEquals(RxStatus.SUCCESS, ((DataResponse) b.getImqtts().get(0)).getStatus());
	}

	@Test
	void withoutSubLeavesBodyRaw() throws Exception {
		// Stops after decryption, leaving the command body as hex and building no items.
		MQTTUnpackBuilder b = new MQTTUnpackBuilder().content(frame(CMD_AES, UID + aes("0162"))).loader(SERVER).sunpackWithoutSub();
		assertEquals("0162", b.getSubContent());
		assertNull(b.getImqtts());
	}

	@Test
	void staticUnpackPlainAndBase64Gzip() throws Exception {
		String body = item("0201", "01", "00") + item("0999", "01", "00") + item("00", "01", "FF");
		// Null charset and no gzip: the hex body is parsed as it is.
		List<IMQTT> plain = MQTTUnpackBuilder.unpackSubContent(body, null, false);
		// unknown sort 0999 is dropped
		assertEquals(2, plain.size());
		assertEquals(DSort.汽车衡数据参数, ((IDATA) plain.get(0)).getDsort());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) { gz.write(body.getBytes(StandardCharsets.UTF_8)); }
		// The gzipped content is the hex text itself, base64-encoded; true makes the builder undo
		// both layers before parsing.
		List<IMQTT> zipped = MQTTUnpackBuilder.unpackSubContent(Base64.getEncoder().encodeToString(out.toByteArray()), Charset.forName("GBK"), true);
		assertEquals(2, zipped.size());
		assertEquals(DSort.测试00, ((IDATA) zipped.get(1)).getDsort());
	}

	@Test
	void packedBodiesParseBack() throws Exception {
		X010B_SUnbind s = new X010B_SUnbind();
		// Packed fields must read back unchanged when the body is unpacked as a Response.
		s.setU1(0x01020304);
		s.setU1qr("http://q/1");
		String sBody = s.packSubContent().getSubContent();
		X010B_SUnbind s2 = (X010B_SUnbind) new ICMD(null, sBody).unpackSubContent(new Mark().setAck(ACK.Response));
		assertEquals(0x01020304, s2.getU1());
		assertEquals("http://q/1", s2.getU1qr());

		X0400_RObtian_Sensor r = new X0400_RObtian_Sensor();
		r.setSensor_index("0000000010000101");
		// 0000000010000101 in binary is 0x0085, packed after command code 0400 as 04000085.
		assertEquals("04000085", r.packSubContent().getSubContent());
		IMQTT r2 = new ICMD(null, "04000085").unpackSubContent(new Mark().setAck(ACK.Request));
		assertEquals("0000000010000101", ((X0400_RObtian_Sensor) r2).getSensor_index());

		X0406_SOrder_Print p = new X0406_SOrder_Print();
		p.setResult("01");
		IMQTT p2 = new ICMD(null, p.packSubContent().getSubContent()).unpackSubContent(new Mark().setAck(ACK.Response));
		assertEquals("01", ((X0406_SOrder_Print) p2).getResult());
	}

	@Test
	void crcError() throws Exception {
		String f = frame(CMD_AES, UID + aes("0162"));
		// Replaces the last CRC byte, just before 03, with 01, or with 00 when it was 00, so the
		// CRC no longer matches.
		String bad = f.substring(0, f.length() - 4) + (f.endsWith("0003") ? "01" : "00") + "03";
		assertEquals(MeterStateEnum.MQTT_CRC检查错误, state(() -> new MQTTUnpackBuilder().content(bad).loader(SERVER).sunpack()));
	}

	@Test
	void wrongPaddingAndMissingKey() throws Exception {
		// last byte 03 but the byte before is not 02
		String bad = ByteUtils.toHexString(AesHexUtils.encrypt(ByteUtils.fromHexString("01620000000000000000000000000103"), KEY));
		// One full block encrypted directly, bypassing aes() and its padding.
		assertEquals(MeterStateEnum.填充字段错误, state(() -> new MQTTUnpackBuilder().content(frame(CMD_AES, UID + bad)).loader(SERVER).sunpack()));
		// uid unknown to the loader: no key
		String other = ByteUtils.toHexString("X9".getBytes()) + "00";
		// SERVER returns null for uid X9, so no key can be found.
		assertEquals(MeterStateEnum.MQTT_AES密钥不存在, state(() -> new MQTTUnpackBuilder().content(frame(CMD_AES, other + aes("0162"))).loader(SERVER).sunpack()));
	}

	@Test
	void unknownCommandCode() throws Exception {
		// 0777 is a command code with no command class behind it.
		assertEquals(MeterStateEnum.MQTT指令信息不存在, state(() -> new MQTTUnpackBuilder().content(frame(CMD_AES, UID + aes("0777"))).loader(SERVER).sunpack()));
	}
}
