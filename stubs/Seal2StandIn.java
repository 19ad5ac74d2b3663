package stubs;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Plays the BLE lead seal v2 for Seal2Manager: frames 02 LLLL CMD DATA SUM 03 (LLLL = whole frame in
 * bytes, SUM = byte sum of LLLL..DATA & 0xFF). 01 (UID) answers 81 + its UID; 02 (key download)
 * checks the key (printable ASCII ending in 00) and answers 82 + 01 when it keeps it, 82 + 00 when
 * it refuses; 03 (end link) answers 83 and ends the session. Frames with a wrong length or sum are
 * dropped. Logs to System.err; System.out carries protocol bytes only.
 */
public class Seal2StandIn {

    // 状态
    private static final byte[] UID = {0x4E, 0x53, 0x52, 0x59, 0x37, 0x31, 0x30, 0x37, 0x4A, 0x20, 0x3E, 0x15};
    private static String key;
    private static boolean linked;

    public static void main(String[] args) throws Exception {
        StandInInput.read(Seal2StandIn::parse);
    }

    /** 切帧, 返回未收全的字节 */
    private static byte[] parse(byte[] b) throws Exception {
        int i = 0;
        while (i < b.length) {
            if (b[i] != 0x02) {
                i++;
                continue;
            }
            if (i + 3 > b.length) break;
            int size = ((b[i + 1] & 0xFF) << 8) | (b[i + 2] & 0xFF);
            if (size < 6) {
                i++;
                continue;
            }
            if (i + size > b.length) break;
            byte[] f = Arrays.copyOfRange(b, i, i + size);
            int sum = 0;
            for (int k = 1; k < size - 2; k++) sum += f[k] & 0xFF;
            if (f[size - 1] != 0x03 || (sum & 0xFF) != (f[size - 2] & 0xFF)) {
                System.err.println("seal2: bad frame dropped");
                i++;
                continue;
            }
            request(f[3] & 0xFF, Arrays.copyOfRange(f, 4, size - 2));
            i += size;
        }
        return Arrays.copyOfRange(b, i, b.length);
    }

    private static void request(int cmd, byte[] data) throws Exception {
        switch (cmd) {
            case 0x01:
                linked = true;
                reply(0x81, UID);
                break;
            case 0x02:
                boolean ok = linked && data.length > 1 && data[data.length - 1] == 0;
                for (int k = 0; ok && k < data.length - 1; k++) ok = data[k] >= 0x20 && data[k] < 0x7F;
                if (ok) key = new String(data, 0, data.length - 1, StandardCharsets.US_ASCII);
                System.err.printf("seal2: key %s (%d bytes)%n", ok ? "kept" : "refused", data.length);
                reply(0x82, new byte[]{(byte) (ok ? 1 : 0)});
                break;
            case 0x03:
                linked = false;
                reply(0x83, new byte[0]);
                break;
            default:
                System.err.printf("seal2: unknown command %02X%n", cmd);
        }
    }

    private static void reply(int cmd, byte[] data) throws Exception {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        int size = data.length + 6;
        f.write(0x02);
        f.write(size >> 8);
        f.write(size);
        f.write(cmd);
        f.write(data);
        byte[] b = f.toByteArray();
        int sum = 0;
        for (int k = 1; k < b.length; k++) sum += b[k] & 0xFF;
        f.write(sum);
        f.write(0x03);
        System.out.write(f.toByteArray());
        System.out.flush();
    }
}
