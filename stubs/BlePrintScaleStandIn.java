package stubs;

import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.protocol.ble_print.em.BPCMD;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays the BLE print scale for BlePrintProtocolManager, here on a serial pseudo-terminal: plain
 * frames 02 LEN NID CMD DATA CRC 03, CRC = (NID + CMD + sum DATA) & 0xFF, command
 * letters from BPCMD. Each request is answered with the same NID and command: 'P'/'E' for set and
 * write commands, 'P' + ASCII text for MAC, version and weight (net kg; with tare or gross in the
 * 1x/2x modes), and for Read_LOG "47" the unconfirmed trade log in frames of at most 4 records:
 * flag (0x80 = last frame), count 1 B, records fid 2 / PLU 2 / Unix time 4 / gross 4 / tare 4 B
 * (kg as float), as ReadLOGBPPDResponse reads them; Read_LOG "27" confirms and clears the uploaded
 * records. After Power_Off it answers nothing. State: 9 trades from before, weight on the pan,
 * zero, tare, mode, data parameters and PLUs written. Control lines of its own, raw ASCII between
 * frames: "#load G" (grams on the pan), "#stable 0|1", "#sale N" (a trade of PLU N at the current
 * weight). Logs to System.err; System.out carries protocol bytes only.
 */
public class BlePrintScaleStandIn {

    private static final OutputStream OUT = System.out;
    private static final int FULL_SCALE = 15000, PER_FRAME = 4;

    private static int load = 0, zero = 0, tare = 0, uploaded = 0, nextFid = 1;
    private static boolean stable = true, on = true;
    private static String mode = "05", mac = "A4:C1:38:5B:20:02", version = "BP1.2.0";
    private static final Map<Integer, Integer> parameters = new TreeMap<>();
    private static final Map<Integer, String> plus = new TreeMap<>();
    private static final List<int[]> log = new ArrayList<>(); // fid, plu, time, gross g, tare g

    public static void main(String[] args) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 9; i++) // 开机前的交易
            log.add(new int[]{nextFid++, 1 + i % 3, (int) (now - 3600 + i * 60), 500 + 125 * i, 50});
        StandInInput.read(BlePrintScaleStandIn::parse);
    }

    /** 切帧与控制行，返回未用完的字节 */
    private static byte[] parse(byte[] b) throws IOException {
        int i = 0;
        while (i < b.length) {
            if (b[i] == '#') {
                int end = i;
                while (end < b.length && b[end] != '\n') end++;
                if (end == b.length) break;
                control(new String(b, i + 1, end - i - 1, StandardCharsets.US_ASCII).trim());
                i = end + 1;
            } else if (b[i] == 2) {
                if (i + 1 >= b.length || i + (b[i + 1] & 0xFF) + 5 > b.length) break;
                int size = (b[i + 1] & 0xFF) + 5;
                if (b[i + size - 1] != 3) {
                    i++; // 非帧尾，重新同步
                    continue;
                }
                request(Arrays.copyOfRange(b, i, i + size));
                i += size;
            } else {
                i++;
            }
        }
        return Arrays.copyOfRange(b, i, b.length);
    }

    private static void request(byte[] f) throws IOException {
        int nid = f[2] & 0xFF, cmd = f[3] & 0xFF, sum = nid + cmd;
        byte[] d = Arrays.copyOfRange(f, 4, f.length - 2);
        for (byte x : d) sum += x & 0xFF;
        if ((sum & 0xFF) != (f[f.length - 2] & 0xFF)) {
            System.err.println("BP scale: CRC error, frame dropped");
            return;
        }
        if (!on) {
            System.err.println("BP scale: powered off, frame ignored");
            return;
        }
        BPCMD bpcmd = BPCMD.get_bpcmd(Integer.toHexString(cmd));
        System.err.printf("BP scale: %s %s%n", bpcmd, hex(d));
        if (bpcmd == BPCMD.Read_LOG && d.length == 1 && d[0] == 0x47) {
            uploadLog(nid, cmd);
            return;
        }
        write(frame(nid, cmd, bpcmd == null ? sign(false) : answer(bpcmd, d)));
        if (bpcmd == BPCMD.Power_Off) on = false;
    }

    private static byte[] answer(BPCMD bpcmd, byte[] d) {
        int gross = load - zero;
        switch (bpcmd) {
            case Set_Zero: {
                boolean ok = stable && Math.abs(gross) <= FULL_SCALE * 4 / 100; // 置零范围 ±4% 满量程
                if (ok) {
                    zero = load;
                    tare = 0;
                }
                return sign(ok);
            }
            case Set_Peeled_Zero: {
                boolean ok = stable && gross >= 0 && gross <= FULL_SCALE;
                if (ok) tare = gross;
                return sign(ok);
            }
            case Set_Weighing_Model: {
                WeighingMode m = d.length == 1 ? WeighingMode.weighingMode(hex(d)) : null;
                if (m != null) mode = m.getVal();
                return sign(m != null);
            }
            case Obtain_MAC:
                return text(mac);
            case Obtain_Version:
                return text(version);
            case Obtain_Weight_Master: {
                String w = kg(gross - tare);
                if (mode.startsWith("1")) w += "," + kg(tare);
                if (mode.startsWith("2")) w += "," + kg(gross);
                return text(w);
            }
            case Power_Off:
                return sign(true);
            case Write_Data: {
                int count = d.length > 0 ? d[0] & 0xFF : 0;
                boolean ok = count > 0 && d.length == 1 + 2 * count;
                for (int k = 0; ok && k < count; k++) parameters.put(d[1 + 2 * k] & 0xFF, d[2 + 2 * k] & 0xFF);
                if (ok) System.err.println("BP scale: parameters " + parameters);
                return sign(ok);
            }
            case Write_PLU:
                return sign(writePlus(d));
            case Read_LOG: { // "27": 确认已上传的记录
                boolean ok = d.length == 1 && d[0] == 0x27;
                if (ok) {
                    log.subList(0, uploaded).clear();
                    uploaded = 0;
                }
                return sign(ok);
            }
            default:
                return sign(false);
        }
    }

    /** 数量 2B，每个商品：编号 4B、09、名称长度 1B、GBK 名称；格式不符则不写入 */
    private static boolean writePlus(byte[] d) {
        ByteBuffer b = ByteBuffer.wrap(d);
        Map<Integer, String> got = new TreeMap<>();
        try {
            int count = b.getShort() & 0xFFFF;
            for (int k = 0; k < count; k++) {
                int no = b.getInt();
                if (b.get() != 0x09) return false;
                byte[] name = new byte[b.get() & 0xFF];
                b.get(name);
                got.put(no, new String(name, Charset.forName("GBK")));
            }
            if (count == 0 || b.hasRemaining()) return false;
        } catch (RuntimeException e) {
            return false;
        }
        plus.putAll(got);
        System.err.println("BP scale: PLUs " + plus);
        return true;
    }

    /** 未确认的日志，每帧至多 PER_FRAME 条，末帧 flag 0x80 */
    private static void uploadLog(int nid, int cmd) throws IOException {
        int from = 0;
        do {
            int to = Math.min(from + PER_FRAME, log.size());
            ByteBuffer b = ByteBuffer.allocate(2 + 16 * (to - from));
            b.put((byte) (to == log.size() ? 0x80 : 0)).put((byte) (to - from));
            for (int[] r : log.subList(from, to))
                b.putShort((short) r[0]).putShort((short) r[1]).putInt(r[2]).putFloat(r[3] / 1000f).putFloat(r[4] / 1000f);
            write(frame(nid, cmd, b.array()));
            from = to;
        } while (from < log.size());
        uploaded = log.size();
    }

    private static void control(String line) {
        String[] p = line.split("\\s+", 2);
        String arg = p.length > 1 ? p[1] : "";
        try {
            switch (p[0]) {
                case "load":
                    load = Integer.parseInt(arg);
                    break;
                case "stable":
                    stable = "1".equals(arg);
                    break;
                case "sale":
                    log.add(new int[]{nextFid++, Integer.parseInt(arg), (int) (System.currentTimeMillis() / 1000), load - zero, tare});
                    break;
                default:
                    System.err.println("BP scale: unknown control " + line);
                    return;
            }
            System.err.println("BP scale: control " + line);
        } catch (NumberFormatException e) {
            System.err.println("BP scale: bad control " + line);
        }
    }

    /** 应答帧：与请求相同的 nid、命令，明文 */
    private static byte[] frame(int nid, int cmd, byte[] data) {
        byte[] f = new byte[data.length + 6];
        f[0] = 2;
        f[1] = (byte) (data.length + 1);
        f[2] = (byte) nid;
        f[3] = (byte) cmd;
        int sum = nid + cmd;
        for (int i = 0; i < data.length; i++) {
            f[4 + i] = data[i];
            sum += data[i] & 0xFF;
        }
        f[f.length - 2] = (byte) sum;
        f[f.length - 1] = 3;
        return f;
    }

    private static String kg(int grams) {
        return String.format(Locale.ROOT, "%.3f", grams / 1000.0);
    }

    private static byte[] sign(boolean ok) {
        return (ok ? "P" : "E").getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] text(String s) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write('P');
        byte[] t = s.getBytes(StandardCharsets.US_ASCII);
        o.write(t, 0, t.length);
        return o.toByteArray();
    }

    private static String hex(byte[] d) {
        StringBuilder s = new StringBuilder();
        for (byte x : d) s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }

    private static synchronized void write(byte[] b) throws IOException {
        OUT.write(b);
        OUT.flush();
    }
}
