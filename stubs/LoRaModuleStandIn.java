package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays the LoRa radio module (serial) for LoRaHost, and the EZY slave scales behind it (addresses
 * from the arguments, default 1 and 2; each starts with 1.25 kg on the pan, 2 decimals, 30 kg range).
 * Frames F2 type n content F3 as LoRaHost/LoRaSend read and write them:
 * - local 'Q' (0x51) 'I' + 0/2/8 bytes (none: keep, 2: frequency LE, 8: all parameters) is answered
 *   F2 51 09 'I' <8 parameters> F3; 'T' (0x54) clears the relay tasks (nothing pending here);
 * - 'R' (0x52) addr cmd(1 or 2 bytes) para is relayed to the scale at addr (0: every scale); the
 *   scale answers F2 52 n addr cmd data F3, an address without a scale stays silent.
 * Scale commands (layouts as LoRaDevice_EZY/LoRaDevice read them): 0x20 weight (para bit 0: add tare,
 * bit 1: add gross, none: both; the stand-in's choice), 0x81 zero, 0x82 tare (optional float LE),
 * 0x83 calibrate, 0x8000 firmware (type U16 + date S32, LE), 0x8001 new parameters (byte 6 = new
 * address). Set commands answer AA on success, EE when refused: zero 0x33 only within 4% of the
 * range, tare 0x33 only a gross above 0 or a value within the range, calibrate only with the
 * calibration switch on and a load on the pan; 0x55 always applies.
 * Logs to System.err; System.out carries protocol bytes only.
 */
public class LoRaModuleStandIn {

    static class Scale {
        BigDecimal load = new BigDecimal("1.25"); // 秤盘上的真实重量 (kg)
        BigDecimal gain = BigDecimal.ONE, zero = BigDecimal.ZERO, tare = BigDecimal.ZERO;
        int dot = 2, range = 30, unit = 0, fwType = 0x125, fwDate = 230426;
        boolean jp = true;

        BigDecimal gross() {
            return load.multiply(gain).subtract(zero).setScale(dot, RoundingMode.HALF_UP);
        }
    }

    private static final Map<Integer, Scale> scales = new TreeMap<>();
    // 频段(2, LE), 功率, 带宽, 扩展因子, 纠错, 地址, 预留
    private static final byte[] para = {0, 0, 0x14, 0x08, 0x07, 0x01, 0x01, 0};

    public static void main(String[] args) throws Exception {
        for (String a : args.length > 0 ? args : new String[]{"1", "2"}) scales.put(Integer.parseInt(a), new Scale());
        StandInInput.read(LoRaModuleStandIn::parse);
    }

    /** 切帧, 返回未收全的字节 */
    private static byte[] parse(byte[] b) throws IOException {
        int i = 0;
        while (i < b.length) {
            if ((b[i] & 0xFF) != 0xF2) { i++; continue; }
            if (i + 3 > b.length) break;
            int len = b[i + 2] & 0xFF;
            if (i + len + 4 > b.length) break;
            if ((b[i + len + 3] & 0xFF) != 0xF3) { i++; continue; }
            frame(b[i + 1] & 0xFF, Arrays.copyOfRange(b, i + 3, i + 3 + len));
            i += len + 4;
        }
        return Arrays.copyOfRange(b, i, b.length);
    }

    private static void frame(int type, byte[] c) throws IOException {
        if (type == 0x54) {
            System.err.println("LoRa module: tasks cleared");
        } else if (type == 0x51 && c.length >= 1 && c[0] == 'I') {
            if (c.length == 3) {
                para[0] = c[1];
                para[1] = c[2];
            } else if (c.length == 9) {
                System.arraycopy(c, 1, para, 0, 8);
            }
            System.err.printf("LoRa module: init, frequency 0x%04X%n", u16(para, 0));
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            r.write('I');
            r.write(para);
            send(0x51, r.toByteArray());
        } else if (type == 0x52 && c.length >= 2) {
            int addr = c[0] & 0xFF, cmd = c[1] & 0xFF, pos = 2;
            if ((cmd & 0x80) != 0 && c.length >= 3) {
                cmd = (cmd & 0x7F) | (((c[2] & 0xFF) << 7) + 0x80);
                pos = 3;
            }
            byte[] p = Arrays.copyOfRange(c, pos, c.length);
            boolean heard = false;
            for (Map.Entry<Integer, Scale> e : new TreeMap<>(scales).entrySet()) {
                if (addr != 0 && addr != e.getKey()) continue;
                heard = true;
                byte[] data = scale(e.getKey(), e.getValue(), cmd, p);
                if (data != null) reply(e.getKey(), cmd, data);
            }
            if (!heard) System.err.printf("LoRa module: no scale at %d%n", addr);
        } else {
            System.err.printf("LoRa module: frame type %02X ignored%n", type);
        }
    }

    /** 从秤处理一条命令, 返回回应数据 (null 不回应) */
    private static byte[] scale(int addr, Scale s, int cmd, byte[] p) {
        System.err.printf("LoRa scale %d: cmd 0x%X para %d bytes%n", addr, cmd, p.length);
        boolean always = p.length > 0 && (p[0] & 0xFF) == 0x55;
        switch (cmd) {
            case 0x20: {
                int mask = p.length > 0 ? p[0] : 3;
                BigDecimal gross = s.gross(), net = gross.subtract(s.tare);
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                num(r, net, s.dot);
                r.write(0x80 | (gross.signum() == 0 ? 0x40 : 0) | (s.jp ? 0x10 : 0));
                r.write(s.unit | ((mask & 1) != 0 ? 0x20 : 0) | ((mask & 2) != 0 ? 0x10 : 0));
                if ((mask & 1) != 0) num(r, s.tare, s.dot);
                if ((mask & 2) != 0) num(r, gross, s.dot);
                return r.toByteArray();
            }
            case 0x81: {
                BigDecimal gross = s.gross();
                if (!always && gross.abs().multiply(new BigDecimal(25)).compareTo(new BigDecimal(s.range)) > 0) return ok(false);
                s.zero = s.zero.add(gross);
                s.tare = BigDecimal.ZERO;
                return ok(true);
            }
            case 0x82: {
                BigDecimal t = p.length >= 5 ? new BigDecimal(Float.toString(Float.intBitsToFloat(s32(p, 1)))).setScale(s.dot, RoundingMode.HALF_UP) : s.gross();
                boolean fits = p.length >= 5 ? t.signum() >= 0 && t.compareTo(new BigDecimal(s.range)) <= 0 : t.signum() > 0;
                if (!always && !fits) return ok(false);
                s.tare = t;
                return ok(true);
            }
            case 0x83: {
                if (p.length < 14) return ok(false);
                BigDecimal w = new BigDecimal(Float.toString(Float.intBitsToFloat(s32(p, 0))));
                if (!s.jp || w.signum() <= 0 || s.load.signum() <= 0) return ok(false);
                int v2 = s32(p, 4);
                s.gain = w.divide(s.load, 10, RoundingMode.HALF_UP);
                s.zero = s.tare = BigDecimal.ZERO;
                s.dot = v2 & 7;
                s.range = v2 >> 3;
                s.unit = p[12] & 7;
                System.err.printf("LoRa scale %d: calibrated %s, range %d, dot %d, divisions %d%n", addr, w, s.range, s.dot, s32(p, 8));
                return ok(true);
            }
            case 0x8000: {
                ByteArrayOutputStream r = new ByteArrayOutputStream();
                r.write(s.fwType);
                r.write(s.fwType >> 8);
                for (int i = 0; i < 4; i++) r.write(s.fwDate >> (8 * i));
                return r.toByteArray();
            }
            case 0x8001: {
                if (p.length < 8) return ok(false);
                int to = p[6] & 0xFF;
                if (to < 1 || to > 31 || (to != addr && scales.containsKey(to))) return ok(false);
                scales.remove(addr);
                scales.put(to, s);
                System.err.printf("LoRa scale %d: now at address %d%n", addr, to);
                return ok(true);
            }
            default:
                return null;
        }
    }

    private static byte[] ok(boolean done) {
        return new byte[]{(byte) (done ? 0xAA : 0xEE)};
    }

    /** 数值: (值 << 3) | 小数位, 4 字节小端 */
    private static void num(ByteArrayOutputStream r, BigDecimal v, int dot) {
        int raw = (v.setScale(dot, RoundingMode.HALF_UP).unscaledValue().intValue() << 3) | dot;
        for (int i = 0; i < 4; i++) r.write(raw >> (8 * i));
    }

    private static void reply(int addr, int cmd, byte[] data) throws IOException {
        ByteArrayOutputStream c = new ByteArrayOutputStream();
        c.write(addr);
        if (cmd < 0x80) {
            c.write(cmd);
        } else {
            c.write(0x80 | (cmd & 0x7F));
            c.write((cmd - 0x80) >> 7);
        }
        c.write(data);
        send(0x52, c.toByteArray());
    }

    private static void send(int type, byte[] c) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0xF2);
        f.write(type);
        f.write(c.length);
        f.write(c);
        f.write(0xF3);
        System.out.write(f.toByteArray());
        System.out.flush();
    }

    private static int u16(byte[] b, int o) {
        return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8;
    }

    private static int s32(byte[] b, int o) {
        return u16(b, o) | u16(b, o + 2) << 16;
    }
}
