package stubs;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the customer display on SerialDisplay's port (serial, 9600 8N1). It takes every frame format
 * of TMS 57 (the SDK sends one frame per write, 100 ms apart, so a 30 ms pause ends a frame) and
 * tells them apart by first byte and length: A FF+13, B FF+5, C "WT..\r\n", D '='+7, E STX..ETX (12),
 * F LF CR+20, G LF CR+5, H STX+10 or "?????". When nothing came for 300 ms it asks with 'P' (the
 * format 12 request) and shows the answer. What it shows goes to System.err, one line a frame:
 * "show A amount=1.250 price=9.99 item=12.49 stable=1 plu=1 fit=1" (fit: the item flag "fits six
 * digits"), "show C WTST+  1.250  kg", ...
 * System.out carries protocol bytes only.
 */
public class CustomerDisplayStandIn {


    public static void main(String[] args) throws Exception {
        BlockingQueue<byte[]> in = StandInInput.queue();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        long last = System.currentTimeMillis();
        for (; ; ) {
            byte[] chunk = in.poll(30, TimeUnit.MILLISECONDS);
            if (chunk != null && chunk.length == 0) break; // 输入结束
            if (chunk != null) {
                frame.write(chunk);
                last = System.currentTimeMillis();
            } else if (frame.size() > 0) {
                System.err.println("show " + decode(frame.toByteArray()));
                frame.reset();
            } else if (System.currentTimeMillis() - last > 300) {
                System.out.write('P'); // 无数据时请求重量
                System.out.flush();
                last = System.currentTimeMillis();
            }
        }
    }

    static String decode(byte[] f) {
        int n = f.length;
        int b0 = f[0] & 0xFF;
        if (b0 == 0xFF && n == 14) {
            return "A amount=" + bcd(f, 1, (f[1] & 8) != 0) + " price=" + bcd(f, 5, false) + " item=" + bcd(f, 9, false)
                    + " stable=" + ((f[1] & 16) != 0 ? 1 : 0) + " plu=" + ((f[1] & 64) == 0 ? 1 : 0) + " fit=" + ((f[9] & 0x20) != 0 ? 1 : 0);
        }
        if (b0 == 0xFF && n == 6) {
            return "B " + bcd(f, 1, (f[1] & 0x20) != 0) + " stable=" + ((f[1] & 0x40) != 0 ? 1 : 0) + " over=" + ((f[1] & 0x80) != 0 ? 1 : 0) + " unit=" + f[5];
        }
        String text = new String(f, StandardCharsets.US_ASCII);
        if (text.startsWith("WT") && text.endsWith("\r\n")) {
            return "C " + text.substring(0, n - 2);
        }
        if (b0 == '=' && n == 8) {
            return "D " + new StringBuilder(text.substring(1)).reverse().toString().trim();
        }
        if (b0 == 2 && n == 12 && f[11] == 3) {
            int xor = 0;
            for (int i = 1; i <= 8; i++) xor ^= f[i];
            if (!String.format("%02X", xor & 0xFF).equals(text.substring(9, 11))) return "E bad-check";
            BigDecimal v = new BigDecimal(new BigInteger(text.substring(2, 8)), f[8] - '0');
            return "E " + (char) f[1] + v.toPlainString();
        }
        if (b0 == 0x0A && n > 2 && f[1] == 0x0D && (n == 22 || n == 7)) {
            if (n == 7) return "G " + milli(text.substring(2, 7));
            return "F amount=" + milli(text.substring(2, 7)) + " price=" + cents(text.substring(7, 14)) + " item=" + cents(text.substring(14, 22));
        }
        if (b0 == 2 && n == 11) {
            return "H " + text.substring(1, 8).trim() + " " + text.substring(9).trim();
        }
        if (text.equals("?????")) {
            return "H ?";
        }
        StringBuilder hex = new StringBuilder("? ");
        for (byte x : f) hex.append(String.format("%02X", x & 0xFF));
        return hex.toString();
    }

    /** 标志字节 (低 3 位 = 小数位 + 1) 后 3 字节 BCD, 低位在前 */
    private static String bcd(byte[] f, int at, boolean negative) {
        long v = 0;
        for (int i = at + 3; i > at; i--) v = v * 100 + ((f[i] >> 4) & 0xF) * 10 + (f[i] & 0xF);
        BigDecimal d = new BigDecimal(BigInteger.valueOf(negative ? -v : v), (f[at] & 7) - 1);
        return d.toPlainString();
    }

    /** 右对齐的千分之一 (负数补 0) */
    private static String milli(String field) {
        String s = field.trim();
        return s.isEmpty() ? "" : new BigDecimal(s).movePointLeft(3).toPlainString();
    }

    private static String cents(String field) {
        String s = field.trim();
        return s.isEmpty() ? "" : new BigDecimal(s).movePointLeft(2).toPlainString();
    }
}
