package stubs;

import com.dorvilin.meter.seal.utils.SealUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Plays the lead seal v1 for SealManager: frames 02 SIGN DATA VERIFY 03, SIGN = cmd bit (0 handshake,
 * 1 command) | ack bit (0 request, 1 reply) | 6-bit data length, VERIFY = 0xFF - (byte sum of
 * SIGN..DATA & 0xFF). The handshake (01, plain) answers a fresh pair of offsets S1/S2; after it the
 * data is substituted through SealUtils.codeArr, requests with S1 and replies with S2. Command codes
 * (the SDK's choice): 02 status -> 02 + status byte + UID; 03 open BLE (ASCII name) -> 03 + 01, and
 * one second later, the BLE action done, 03 + 03 with the "opened" status bit cleared; 04 close BLE ->
 * 04 + 01 when it left BLE mode (no action notice follows), 00 when it was off; 05 BLE status -> as 02
 * with code 05. Status bits,
 * high first: bit 6 power low, bit 0 seal opened; it starts opened. Logs to System.err; System.out
 * carries protocol bytes only.
 */
public class SealStandIn {

    // 状态
    private static final byte[] UID = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
    private static int status = 0x01;
    private static int s1 = -1, s2 = -1;
    private static boolean ble;

    public static void main(String[] args) throws Exception {
        StandInInput.read(SealStandIn::parse);
    }

    private static byte[] parse(byte[] b) throws Exception {
        int i = 0;
        while (i < b.length) {
            if (b[i] != 0x02) {
                i++;
                continue;
            }
            if (i + 2 > b.length) break;
            int size = (b[i + 1] & 0x3F) + 4;
            if (i + size > b.length) break;
            byte[] f = Arrays.copyOfRange(b, i, i + size);
            int sum = 0;
            for (int k = 1; k < size - 2; k++) sum += f[k] & 0xFF;
            if (f[size - 1] != 0x03 || 0xFF - (sum & 0xFF) != (f[size - 2] & 0xFF)) {
                System.err.println("seal: bad frame dropped");
                i++;
                continue;
            }
            boolean handshake = (f[1] & 0x80) == 0;
            byte[] data = Arrays.copyOfRange(f, 2, size - 2);
            synchronized (SealStandIn.class) {
                request(handshake, handshake ? data : code(data, s1, false));
            }
            i += size;
        }
        return Arrays.copyOfRange(b, i, b.length);
    }

    private static void request(boolean handshake, byte[] data) throws Exception {
        int cmd = data[0] & 0xFF;
        if (handshake && cmd == 0x01) {
            s1 = (int) (Math.random() * 256);
            s2 = (int) (Math.random() * 256);
            System.err.printf("seal: handshake, offsets %d/%d%n", s1, s2);
            reply(false, new byte[]{0x01, (byte) s1, (byte) s2});
        } else if (handshake || s1 < 0) {
            System.err.println("seal: no handshake yet, frame ignored");
        } else if (cmd == 0x02 || cmd == 0x05) {
            byte[] r = new byte[2 + UID.length];
            r[0] = (byte) cmd;
            r[1] = (byte) status;
            System.arraycopy(UID, 0, r, 2, UID.length);
            reply(true, r);
        } else if (cmd == 0x03) {
            String name = new String(data, 1, data.length - 1, StandardCharsets.US_ASCII);
            System.err.printf("seal: BLE open as [%s]%n", name);
            if (ble) {
                reply(true, new byte[]{0x03, 0x00});
                return;
            }
            ble = true;
            reply(true, new byte[]{0x03, 0x01});
            Thread done = new Thread(() -> {
                try {
                    Thread.sleep(1000);
                    synchronized (SealStandIn.class) {
                        if (!ble) return;// closed before the action was done
                        ble = false;
                        status &= ~0x01;
                        reply(true, new byte[]{0x03, 0x03});
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            done.start();
        } else if (cmd == 0x04) {
            System.err.printf("seal: BLE close, was %s%n", ble ? "on" : "off");
            reply(true, new byte[]{0x04, (byte) (ble ? 0x01 : 0x00)});
            ble = false;
        } else {
            System.err.printf("seal: unknown command %02X%n", cmd);
        }
    }

    /** 码表替换: 编码 codeArr[(b + s) % 256], 解码 decodeArr[c] - s */
    private static byte[] code(byte[] data, int s, boolean encode) {
        byte[] r = new byte[data.length];
        for (int k = 0; k < data.length; k++) {
            int v = data[k] & 0xFF;
            r[k] = (byte) (encode ? SealUtils.codeArr[(v + s) % 256] : (SealUtils.decodeArr[v] - s + 256) % 256);
        }
        return r;
    }

    private static void reply(boolean command, byte[] plain) throws Exception {
        byte[] data = command ? code(plain, s2, true) : plain;
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x02);
        f.write((command ? 0x80 : 0) | 0x40 | data.length);
        f.write(data);
        byte[] b = f.toByteArray();
        int sum = 0;
        for (int k = 1; k < b.length; k++) sum += b[k] & 0xFF;
        f.write(0xFF - (sum & 0xFF));
        f.write(0x03);
        System.out.write(f.toByteArray());
        System.out.flush();
    }
}
