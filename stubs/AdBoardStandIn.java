package stubs;

import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.em.DigitalTube2;
import com.dorvilin.meter.utils.CodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the AD weighing board (serial, 9600 8N1) for ADScaleProtocolManager: frames
 * 02 LEN NID C' D'.. CRC 03 through CodeUtils, command letters from ADCMD.
 * Answers each request with the same NID and command: 'P'/'E' for set commands, data from its state
 * for obtain commands (layouts as the SDK's response classes read them; obtain commands without a
 * class of their own answer ASCII text). Streams weight frames every 100 ms in a continuous mode
 * (x0). Upgrade_Firmware: answers 'P', then on a 0x55 burst plays the bootloader: raw line
 * "U<boot version>\r\n", takes the image with XOFF/XON every 128 bytes, and after 800 ms of silence
 * flashes it and runs the application again.
 * Control lines of its own, raw ASCII between frames: "#load W" (weight in scale units on the pan),
 * "#code N" (raw internal code), "#stable 0|1", "#lead 0|1" (lead seal opened), "#temp T",
 * "#version V". Logs to System.err; System.out carries protocol bytes only.
 */
public class AdBoardStandIn {

    private static final OutputStream OUT = System.out;

    // 状态
    private static int fullScale = 15000, floa = 3, divisionIndex = 1;
    private static int codeFull = 300000;          // 满量程对应内码, 与 WeightCal 的 kg_codeFull 相同
    private static int deadLoad = 12000;           // 空秤内码
    private static int wave = deadLoad, zero = deadLoad, zeroOpen = deadLoad, tare = 0;
    private static boolean stable = true, bootZeroDone = true, leadOpen = false, backLight = true;
    private static int stableCodes = 50, zeroCodes = 50;
    private static String mode = "05";             // 上电为应答模式
    private static String version = "PM1.0.3", bootVersion = "1.02";
    private static String temperature = "25.0", tempZero = null;
    private static String display = "";

    private enum State {APP, BOOT_WAIT, BOOT}

    private static State state = State.APP;
    private static long lastVersionLine = 0, lastImageByte = 0;
    private static boolean lineOwed = false;
    private static ByteArrayOutputStream image = new ByteArrayOutputStream();

    public static void main(String[] args) throws Exception {
        BlockingQueue<byte[]> in = StandInInput.queue();
        byte[] pending = new byte[0];
        long lastStream = System.currentTimeMillis();
        for (; ; ) {
            byte[] chunk = in.poll(20, TimeUnit.MILLISECONDS);
            if (chunk != null && chunk.length == 0) break; // 输入结束
            if (chunk != null) {
                byte[] merged = Arrays.copyOf(pending, pending.length + chunk.length);
                System.arraycopy(chunk, 0, merged, pending.length, chunk.length);
                pending = state == State.BOOT ? boot(merged) : parse(merged);
                if (state == State.BOOT && pending.length > 0) pending = boot(pending);
            }
            long now = System.currentTimeMillis();
            if (state == State.BOOT && image.size() > 0 && now - lastImageByte > 800) flash();
            // 每个握手码应答一行版本，至多每秒一行
            if (state == State.BOOT && lineOwed && image.size() == 0 && now - lastVersionLine > 1000) versionLine();
            if (state == State.APP && mode.endsWith("0") && now - lastStream >= 100) {
                lastStream = now;
                write(frame((int) (Math.random() * 255), 0x63, weightData()));
            }
        }
    }

    /** 应用模式：切帧、控制行、握手码；返回未用完的字节 */
    private static byte[] parse(byte[] b) throws Exception {
        int i = 0;
        while (i < b.length) {
            int v = b[i] & 0xFF;
            if (v == 0x55) {
                i++;
                if (state == State.BOOT_WAIT) {
                    state = State.BOOT;
                    versionLine();
                    return Arrays.copyOfRange(b, i, b.length);
                }
            } else if (v == '#') {
                int end = indexOf(b, i, (byte) '\n');
                if (end < 0) return Arrays.copyOfRange(b, i, b.length);
                control(new String(b, i + 1, end - i - 1, StandardCharsets.US_ASCII).trim());
                i = end + 1;
            } else if (v == 0x9C) { // 编码后的 02
                if (i + 1 >= b.length) return Arrays.copyOfRange(b, i, b.length);
                int size = (CodeUtils.decode(new byte[]{b[i + 1]})[0] & 0xFF) + 5;
                if (i + size > b.length) return Arrays.copyOfRange(b, i, b.length);
                byte[] f = CodeUtils.decode(Arrays.copyOfRange(b, i, i + size));
                if (f[size - 1] != 3) {
                    i++; // 非帧尾，重新同步
                    continue;
                }
                request(f);
                i += size;
            } else {
                i++;
            }
        }
        return new byte[0];
    }

    /** 解一帧（已 decode）：撤销偏移、校验，按命令应答 */
    private static void request(byte[] f) throws Exception {
        int nid = f[2] & 0xFF;
        int cmd = ((f[3] & 0xFF) - CodeUtils.codeArr[(nid + 1) % 256]) & 0xFF;
        byte[] data = new byte[f.length - 6];
        int sum = nid + cmd;
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (f[4 + i] - CodeUtils.codeArr[(nid + 2 + i) % 256]);
            sum += data[i] & 0xFF;
        }
        if ((sum & 0xFF) != (f[f.length - 2] & 0xFF)) {
            System.err.println("AD board: CRC error, frame dropped");
            return;
        }
        ADCMD adcmd = ADCMD.get_adcmd(Integer.toHexString(cmd));
        System.err.printf("AD board: %s %s%n", adcmd, hex(data));
        byte[] reply = adcmd == null ? sign(false) : answer(adcmd, data);
        write(frame(nid, cmd, reply));
        if (adcmd == ADCMD.Upgrade_Firmware) state = State.BOOT_WAIT;
    }

    private static byte[] answer(ADCMD adcmd, byte[] d) {
        switch (adcmd) {
            case Obtain_Weight:
                return weightData();
            case Obtain_Version:
                return ascii(version);
            case Obtain_Full_Scale:
                return bytes(fullScale, 3, floa, 1, divisionIndex, 1);
            case Obtain_Zero_Code_Open:
                return bytes(zeroOpen, 3, bootZeroDone ? 0x02 : 0, 1);
            case Obtain_AD_Code:
                return bytes(wave, 3);
            case Obtain_Zero_Track_Range:
                return bytes(2, 1);
            case Obtain_Temperature_Compensation:
                return sign(true);
            case Lead_Status:
                return sign(leadOpen);
            case Lead_Reset: {
                int pin = d.length == 1 ? d[0] & 0xFF : -1;
                boolean ok = pin == 0 || (pin > 0x80 && pin <= 0x87);
                if (ok) leadOpen = false;
                return sign(ok);
            }
            case Set_Zero: {
                // 稳定且在开机零点 ±4% 满量程内才置零
                boolean ok = stable && Math.abs(wave - zeroOpen) <= codeFull * 4 / 100;
                if (ok) {
                    zero = wave;
                    tare = 0;
                }
                return sign(ok);
            }
            case Set_Peeled_Zero: {
                boolean ok = stable && wave - zero <= codeFull;
                if (ok) tare = wave - zero;
                return sign(ok);
            }
            case Set_Boot_Zero:
                return sign(bootZeroDone);
            case Set_Internal_Code_Zero:
                if (d.length != 3) return sign(false);
                zero = int24(d, 0);
                bootZeroDone = true;
                return sign(true);
            case Set_Weight_Scale: {
                int w = d.length == 3 ? int24(d, 0) : 0;
                boolean ok = w > 0 && w <= fullScale && wave - zero > 0;
                if (ok) codeFull = (int) ((long) (wave - zero) * fullScale / w);
                return sign(ok);
            }
            case Set_Temperature_Zero:
                tempZero = temperature;
                return sign(true);
            case Set_Temperature_Full_Scale:
                return sign(tempZero != null);
            case Back_Display_Reset:
                display = "";
                return sign(true);
            case Restart: {
                boolean ok = "AA55A55A".equals(hex(d));
                if (ok) { // 重启：清皮重，回到应答模式，重新开机置零
                    tare = 0;
                    mode = "05";
                    zero = zeroOpen = wave;
                }
                return sign(ok);
            }
            case Upgrade_Firmware:
                return sign(true);
            case Obtain_Division:
                return ascii(String.valueOf(divisionIndex));
            case Obtain_Filter_Strength:
                return ascii("2");
            case Obtain_Weighing_Send_Speed:
                return ascii("10");
            case Obtain_Boot_Zero_Range:
                return ascii("20");
            case Obtain_Boot_State:
                return ascii(bootZeroDone ? "1" : "0");
            case Obtain_Internal_Code:
                return ascii(String.valueOf(wave));
            case Obtain_GA_Coefficient:
                return ascii("97940");
            case Obtain_MAC:
                return ascii("A4:C1:38:5B:20:01");
            case Obtain_Temperature:
                return ascii(temperature);
            case Check_Stable_And_Set_Zero_Code: {
                boolean ok = d.length == 6 && int24(d, 0) > 0 && int24(d, 3) >= 0;
                if (ok) {
                    stableCodes = int24(d, 0);
                    zeroCodes = int24(d, 3);
                }
                return sign(ok);
            }
            case Set_Weighing_Model: {
                WeighingMode m = d.length == 1 ? WeighingMode.weighingMode(hex(d)) : null;
                if (m != null) mode = m.getVal();
                return sign(m != null);
            }
            case Set_Back_Display: {
                if (d.length != 24) return sign(false);
                display = segments(d, 0, 6) + " | " + segments(d, 6, 13) + " | " + segments(d, 13, 21)
                        + " | signs " + hex(Arrays.copyOfRange(d, 21, 24));
                System.err.println("AD board display: " + display);
                return sign(true);
            }
            case Open_Close_Back_Light: {
                boolean ok = d.length == 1 && (d[0] == 0 || d[0] == 1);
                if (ok) backLight = d[0] == 1;
                return sign(ok);
            }
            default:
                return sign(false);
        }
    }

    /** 重量帧数据：状态 1B + 按模式格式（见 ObtainWeightADPDResponse） */
    private static byte[] weightData() {
        int status = (stable ? 0x01 : 0) | (bootZeroDone ? 0 : 0x02);
        int gross = (int) ((long) (wave - zero) * fullScale / codeFull);
        int t = (int) ((long) tare * fullScale / codeFull);
        switch (WeighingMode.weighingMode(mode).getType()) {
            case 滤波重量内码1零位内码格式:
                return bytes(status, 1, wave, 3, zero, 3);
            case 瞬时重量内码格式:
                return bytes(status, 1, wave, 3);
            case 净重格式_皮重:
                return bytes(status, 1, gross - t, 4, t, 4);
            case 净重格式_毛重:
                return bytes(status, 1, gross - t, 4, gross, 4);
            default:
                return bytes(status, 1, gross - t, 3, floa, 1);
        }
    }

    /** bootloader：握手码、镜像接收与流控 */
    private static byte[] boot(byte[] b) throws IOException {
        int i = 0;
        if (image.size() == 0) {
            while (i < b.length && (b[i] & 0xFF) == 0x55) i++;
            if (i > 0) lineOwed = true;
        }
        for (; i < b.length; i++) {
            image.write(b[i]);
            if (image.size() % 128 == 0) { // 写一页 flash
                write(new byte[]{0x13});
                sleep(30);
                write(new byte[]{0x11});
            }
        }
        if (image.size() > 0) lastImageByte = System.currentTimeMillis();
        return new byte[0];
    }

    private static void flash() {
        int sum = 0;
        for (byte x : image.toByteArray()) sum += x & 0xFF;
        System.err.printf("AD board: firmware %d bytes, sum %04X flashed, restarting%n", image.size(), sum & 0xFFFF);
        image = new ByteArrayOutputStream();
        state = State.APP;
        mode = "05";
    }

    private static void versionLine() throws IOException {
        lineOwed = false;
        lastVersionLine = System.currentTimeMillis();
        write(("U" + bootVersion + "\r\n").getBytes(StandardCharsets.US_ASCII));
    }

    private static void control(String line) {
        String[] p = line.split("\\s+", 2);
        String arg = p.length > 1 ? p[1] : "";
        try {
            switch (p[0]) {
                case "load":
                    wave = deadLoad + (int) ((long) Integer.parseInt(arg) * codeFull / fullScale);
                    break;
                case "code":
                    wave = Integer.parseInt(arg);
                    break;
                case "stable":
                    stable = "1".equals(arg);
                    break;
                case "lead":
                    leadOpen = "1".equals(arg);
                    break;
                case "temp":
                    temperature = arg;
                    break;
                case "version":
                    version = arg;
                    break;
                default:
                    System.err.println("AD board: unknown control " + line);
                    return;
            }
            System.err.println("AD board: control " + line);
        } catch (NumberFormatException e) {
            System.err.println("AD board: bad control " + line);
        }
    }

    /** 应答帧：与请求相同的 nid、命令，偏移、校验后整帧编码 */
    static byte[] frame(int nid, int cmd, byte[] data) {
        byte[] f = new byte[data.length + 6];
        f[0] = 2;
        f[1] = (byte) (data.length + 1);
        f[2] = (byte) nid;
        f[3] = (byte) (cmd + CodeUtils.codeArr[(nid + 1) % 256]);
        int sum = nid + cmd;
        for (int i = 0; i < data.length; i++) {
            sum += data[i] & 0xFF;
            f[4 + i] = (byte) (data[i] + CodeUtils.codeArr[(nid + 2 + i) % 256]);
        }
        f[f.length - 2] = (byte) sum;
        f[f.length - 1] = 3;
        try {
            return CodeUtils.encode(f);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String segments(byte[] d, int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++) {
            String h = String.format("%02X", d[i] & 0xFF);
            for (DigitalTube2 t : DigitalTube2.values()) {
                if (t != DigitalTube2.NON && t.getHex().equals(h)) {
                    s.append(t.getAscii());
                    break;
                }
            }
        }
        return s.toString();
    }

    /** 值、字节数 成对，大端 */
    private static byte[] bytes(int... valueAndWidth) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int k = 0; k < valueAndWidth.length; k += 2)
            for (int w = valueAndWidth[k + 1] - 1; w >= 0; w--) o.write(valueAndWidth[k] >> (8 * w));
        return o.toByteArray();
    }

    private static int int24(byte[] d, int from) {
        return (((d[from] & 0xFF) << 24) | ((d[from + 1] & 0xFF) << 16) | ((d[from + 2] & 0xFF) << 8)) >> 8;
    }

    private static byte[] sign(boolean ok) {
        return ascii(ok ? "P" : "E");
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static String hex(byte[] d) {
        StringBuilder s = new StringBuilder();
        for (byte x : d) s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }

    private static int indexOf(byte[] b, int from, byte x) {
        for (int i = from; i < b.length; i++) if (b[i] == x) return i;
        return -1;
    }

    private static synchronized void write(byte[] b) throws IOException {
        OUT.write(b);
        OUT.flush();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
