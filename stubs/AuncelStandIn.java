package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plays the balance ("auncel") for AuncelManager. Frame A5 | MARK LEN NID PAYLOAD CRC | 5A, the middle
 * escaped (A5/5A/55 sent as 55 + byte^0x20), LEN = payload words - 1, CRC = 0xFF - (byte sum & 0xFF),
 * MARK bits high first: ack (0 request, 1 reply) | confirm 2 | encrypt | cpt 4 (the SDK's choices).
 * At start, and whenever a command comes before a handshake, it sends its reset notice (a plain
 * request frame). Handshake: 00 -> 00 + 3 random + a fresh 16-byte seed; 01 with that seed ->
 * SUCCESS, after which payloads are AES/ECB with the seed, 16 bytes with their CRC last (08: 96).
 * Commands act on its state: 05 login (id, 6-byte password), 06 logout, 07 change password,
 * 08 read-only info, 09 write-only value, 0A/0F write/read the RW parameter, 0B weight
 * (load - zero - tare), 0C/0D read/set tare (0..capacity), 0E zero (refused with a tare on).
 * Writes (07, 09, 0A) need a login. Replies carry SUCCESS or FAIL in the mark and echo NID.
 * Logs to System.err; System.out carries protocol bytes only.
 */
public class AuncelStandIn {

    private static final SecureRandom RANDOM = new SecureRandom();

    // 状态
    private static final Map<Integer, String> users = new HashMap<>();
    private static Integer login;
    private static byte[] seed, offered;
    private static int load = 1250, zero = 0, tare = 0, capacity = 30000;
    private static int rwPara = 7, writeOnly = 0;
    private static int nid = RANDOM.nextInt(256);

    public static void main(String[] args) throws Exception {
        users.put(1, "123456");
        resetNotice();
        StandInInput.read(AuncelStandIn::parse);
    }

    private static byte[] parse(byte[] b) throws Exception {
        int start = indexOf(b, 0, 0xA5);
        while (start >= 0) {
            int end = indexOf(b, start + 1, 0x5A);
            if (end < 0) return Arrays.copyOfRange(b, start, b.length);
            frame(unescape(Arrays.copyOfRange(b, start + 1, end)));
            start = indexOf(b, end + 1, 0xA5);
        }
        return new byte[0];
    }

    private static void frame(byte[] f) throws Exception {
        if (f.length < 4 || crc(f, 0, f.length - 1) != (f[f.length - 1] & 0xFF)) {
            System.err.println("auncel: CRC error, frame dropped");
            return;
        }
        int mark = f[0] & 0xFF, id = f[2] & 0xFF;
        byte[] payload = Arrays.copyOfRange(f, 3, 3 + ((f[1] & 0xFF) + 1) * 4);
        boolean aes = (mark & 0x10) != 0;
        int cmd = payload[0] & 0xFF;
        if (!aes) {
            handshake(cmd, id, payload);
            return;
        }
        if (seed == null) {
            System.err.println("auncel: command before handshake");
            resetNotice();
            return;
        }
        byte[] p = aes(Cipher.DECRYPT_MODE, payload);
        if (crc(p, 0, 15) != (p[15] & 0xFF)) {
            System.err.println("auncel: inner CRC error");
            reply(id, false, new byte[]{p[0]});
            return;
        }
        command(p[0] & 0xFF, id, p);
    }

    private static void handshake(int cmd, int id, byte[] p) throws Exception {
        if (cmd == 0x00) {
            seed = null;
            offered = new byte[16];
            RANDOM.nextBytes(offered);
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            r.write(0);
            r.write(random(3));
            r.write(offered);
            plain(id, true, r.toByteArray());
        } else if (cmd == 0x01) {
            boolean ok = offered != null && p.length >= 20 && Arrays.equals(offered, Arrays.copyOfRange(p, 4, 20));
            seed = ok ? offered : null;
            System.err.println("auncel: handshake " + (ok ? "done" : "refused"));
            byte[] r = random(4);
            r[0] = 0x01;
            plain(id, ok, r);
        }
    }

    private static void command(int cmd, int id, byte[] p) throws Exception {
        boolean ok = true;
        byte[] data = new byte[0];
        switch (cmd) {
            case 0x05:
                ok = ascii(p, 2).equals(users.get(p[1] & 0xFF));
                login = ok ? Integer.valueOf(p[1] & 0xFF) : login;
                break;
            case 0x06:
                ok = login != null && login == (p[1] & 0xFF);
                login = ok ? null : login;
                break;
            case 0x07:
                ok = login != null && login == (p[1] & 0xFF) && ascii(p, 2).equals(users.get(login));
                if (ok) users.put(login, ascii(p, 8));
                break;
            case 0x08:
                reply(id, true, readOnly());
                return;
            case 0x09:
                ok = login != null;
                if (ok) writeOnly = int4(p, 1);
                break;
            case 0x0A:
                ok = login != null;
                if (ok) rwPara = int4(p, 1);
                break;
            case 0x0B:
                data = bytes4(load - zero - tare);
                break;
            case 0x0C:
                data = bytes4(tare);
                break;
            case 0x0D:
                int t = int4(p, 1);
                ok = t >= 0 && t <= capacity;
                if (ok) tare = t;
                data = ok ? data : new byte[]{0x01};// 错误码: 超出范围
                break;
            case 0x0E:
                ok = tare == 0;
                if (ok) zero = load;
                data = ok ? data : new byte[]{0x02};// 错误码: 有皮重
                break;
            case 0x0F:
                data = bytes4(rwPara);
                break;
            default:
                ok = false;
        }
        System.err.printf("auncel: command %02X %s%n", cmd, ok ? "SUCCESS" : "FAIL");
        byte[] r = new byte[1 + data.length];
        r[0] = (byte) cmd;
        System.arraycopy(data, 0, r, 1, data.length);
        reply(id, ok, r);
    }

    /** 只读信息: 每 16 字节块只用 0..12 字节 (与 AL_08_ReadOnlyResponse 的读取位置一致) */
    private static byte[] readOnly() {
        byte[] p = random(96);
        p[0] = 0x08;
        byte[] maker = "Stand-in Balance Works".getBytes(StandardCharsets.US_ASCII);
        p[1] = (byte) maker.length;
        int[][] makerRuns = {{2, 11}, {16, 13}, {32, 13}, {48, 11}};
        int k = 0;
        for (int[] run : makerRuns) for (int j = 0; j < run[1]; j++, k++) p[run[0] + j] = k < maker.length ? maker[k] : 0;
        byte[] model = "AL-30K".getBytes(StandardCharsets.US_ASCII);
        p[59] = (byte) model.length;
        p[60] = model[0];
        for (int j = 0; j < 10; j++) p[64 + j] = j + 1 < model.length ? model[j + 1] : 0;
        byte[] serial = "SN0000012345".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serial, 0, p, 74, 3);
        System.arraycopy(serial, 3, p, 80, 9);
        System.arraycopy("1.2".getBytes(StandardCharsets.US_ASCII), 0, p, 89, 3);
        return p;
    }

    private static void resetNotice() throws Exception {
        byte[] p = random(4);
        p[0] = (byte) 0xFF;
        // ack = 请求, 明文
        send(0x00 | 0x01, nid = (nid + 1) % 256, p);
    }

    /** 握手应答: 明文, 长度为整字 */
    private static void plain(int id, boolean ok, byte[] p) throws Exception {
        send(0x80 | (ok ? 0x40 : 0x60) | 0x01, id, p);
    }

    /** 加密应答: 补齐到 16 字节整数倍, CRC 放最后一字节 */
    private static void reply(int id, boolean ok, byte[] r) throws Exception {
        byte[] p = r.length == 96 ? r : Arrays.copyOf(r, 16);
        if (r.length < 15) System.arraycopy(random(15 - r.length), 0, p, r.length, 15 - r.length);
        p[p.length - 1] = (byte) crc(p, 0, p.length - 1);
        send(0x80 | (ok ? 0x40 : 0x60) | 0x10 | 0x01, id, aes(Cipher.ENCRYPT_MODE, p));
    }

    private static void send(int mark, int id, byte[] payload) throws Exception {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(mark);
        f.write(payload.length / 4 - 1);
        f.write(id);
        f.write(payload);
        byte[] b = f.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xA5);
        escape(out, b);
        escape(out, new byte[]{(byte) crc(b, 0, b.length)});
        out.write(0x5A);
        System.out.write(out.toByteArray());
        System.out.flush();
    }

    private static void escape(ByteArrayOutputStream out, byte[] b) {
        for (byte x : b) {
            int v = x & 0xFF;
            if (v == 0xA5 || v == 0x5A || v == 0x55) {
                out.write(0x55);
                v ^= 0x20;
            }
            out.write(v);
        }
    }

    private static byte[] unescape(byte[] b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            out.write((b[i] & 0xFF) == 0x55 && i + 1 < b.length ? (b[++i] & 0xFF) ^ 0x20 : b[i] & 0xFF);
        }
        return out.toByteArray();
    }

    private static int crc(byte[] b, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) sum += b[i] & 0xFF;
        return 0xFF - (sum & 0xFF);
    }

    private static byte[] aes(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(seed, "AES"));
        return cipher.doFinal(data);
    }

    private static String ascii(byte[] p, int from) {
        int to = from;
        while (to < from + 6 && p[to] != 0) to++;
        return new String(p, from, to - from, StandardCharsets.US_ASCII);
    }

    private static int int4(byte[] p, int from) {
        return ((p[from] & 0xFF) << 24) | ((p[from + 1] & 0xFF) << 16) | ((p[from + 2] & 0xFF) << 8) | (p[from + 3] & 0xFF);
    }

    private static byte[] bytes4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static int indexOf(byte[] b, int from, int v) {
        for (int i = from; i < b.length; i++) if ((b[i] & 0xFF) == v) return i;
        return -1;
    }
}
