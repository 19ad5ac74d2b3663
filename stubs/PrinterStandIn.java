package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays the thermal printer (A or B) of meter.protocol.print on its serial line.
 * Request frame (PrintRequest): 02 | mark | len | payload | crc, crc = low byte of the
 * payload byte sum, present only when len > 0; a frame with len 0 opens a job or polls.
 * Reply: 02 | mark | L | state | buf | recv | body | crc (crc over the L content bytes).
 * state 00 ok, 01 payload larger than the buffer, 02 crc wrong, 03 both (the frame is then dropped).
 * Mark bits (PrintType): bit6 print stream (body = status s1 s2), bit5 command (body per command),
 * bit4 file download (accepted, no body).
 * Print stream blocks: 03 width | 12 text | 14 barcode | 16 stored bitmap | 04 print | 05 feed | 07 cut;
 * printed lines go to stderr as "PRINT| ...". Commands: 0000 info, 0100 parameter, 0200 upgrade protect,
 * 0300, 0A00, 0D00 clear cache.
 * File downloads (bit4, low bits 0 bitmap / 1 font / 2 firmware): an empty frame opens a download, the chunks
 * are kept and the file is taken when a frame of another mark comes (up to 255 bytes a frame). The printer's view
 * of the files: bitmap = the SDK's FileBitMap layout (number 4B, w 2B, h 2B, 88 zero bytes, rows),
 * font = font version 2B LE + glyphs, firmware = firmware 2B LE + upgrade version 2B LE + code. 0200 is refused
 * (result 01) while busy. Bootloader (repair at 38400, rate not seen on a pty): 16 × 0x55 outside a frame
 * is answered "U", then the raw image is taken until 1 s of silence.
 * Args: buf=N (buffer bytes, default 200), paper-out, cover-open, busy, mute (never answers),
 * split (each reply in two writes 150 ms apart).
 * Status bits (SDK reads them with ByteUtils.formatMark, char 0 = bit 7): s1 0x40 busy, 0x20 data cached;
 * s2 0x40 paper out, 0x02 cover open.
 */
public class PrinterStandIn {

    private int buf = 200;
    private boolean paperOut, coverOpen, busy, mute, split;
    // versions reported by 0000: font, firmware, upgrade
    private final int[] versions = {3, 12, 5};
    private final Map<Integer, Integer> params = new TreeMap<>();
    // print data received and not yet printed / command bytes not yet complete
    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    private final ByteArrayOutputStream command = new ByteArrayOutputStream();
    private int cols = 32;
    private final String[] canvas = new String[3];
    private boolean wrap;
    private int frames, receipts;
    private final OutputStream out = new FileOutputStream(FileDescriptor.out);
    // stored bitmaps: number -> {w, h}; the download being received and its mark; 0x55 sync bytes seen
    private final Map<Integer, int[]> bitmaps = new TreeMap<>();
    private final ByteArrayOutputStream download = new ByteArrayOutputStream();
    private int downloadMark = -1, syncs;

    public static void main(String[] args) throws IOException {
        PrinterStandIn printer = new PrinterStandIn();
        for (String arg : args) {
            if (arg.startsWith("buf=")) printer.buf = Integer.parseInt(arg.substring(4));
            else if (arg.equals("paper-out")) printer.paperOut = true;
            else if (arg.equals("cover-open")) printer.coverOpen = true;
            else if (arg.equals("busy")) printer.busy = true;
            else if (arg.equals("mute")) printer.mute = true;
            else if (arg.equals("split")) printer.split = true;
        }
        log("ready buf=%d %s", printer.buf, String.join(" ", args));
        printer.run(new DataInputStream(System.in));
    }

    private static void log(String format, Object... args) {
        System.err.printf("[printer] " + format + "%n", args);
        System.err.flush();
    }

    private void run(DataInputStream in) throws IOException {
        try {
            while (true) {
                int start = in.readUnsignedByte();
                if (start != 0x02) {
                    syncs = start == 0x55 ? syncs + 1 : 0;
                    if (syncs == 16) {
                        syncs = 0;
                        boot(in);
                    } else if (start != 0x55) {
                        log("skip byte %02X", start);
                    }
                    continue;
                }
                syncs = 0;
                int mark = in.readUnsignedByte();
                int len = in.readUnsignedByte();
                byte[] payload = new byte[len];
                in.readFully(payload);
                int crc = len > 0 ? in.readUnsignedByte() : -1;
                frames++;
                log("frame %d mark=%02X len=%d", frames, mark, len);
                if (!mute) {
                    answer(mark, payload, crc);
                }
            }
        } catch (EOFException e) {
            log("closed after %d frames, %d receipts, params %s", frames, receipts, params);
        }
    }

    private void answer(int mark, byte[] payload, int crc) throws IOException {
        int state = 0;
        if (payload.length > ((mark & 0x10) != 0 ? 255 : buf)) state |= 1;
        if (payload.length > 0 && (sum(payload, 0, payload.length) & 0xFF) != crc) state |= 2;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (downloadMark >= 0 && (mark != downloadMark || payload.length == 0)) take();
        if (state == 0) {
            if ((mark & 0x40) != 0) {
                stream.write(payload, 0, payload.length);
                decodeStream();
                body.write(s1());
                body.write(s2());
            } else if ((mark & 0x20) != 0) {
                command.write(payload, 0, payload.length);
                decodeCommand(body);
            } else if ((mark & 0x10) != 0) {
                downloadMark = mark;
                download.write(payload, 0, payload.length);
            }
        } else {
            log("refused: state %02X", state);
        }
        reply(mark, state, state == 0 ? payload.length : 0, body.toByteArray());
    }

    // a finished download: store the bitmap or take the versions the file carries
    private void take() {
        byte[] f = download.toByteArray();
        int type = downloadMark & 0x0F;
        download.reset();
        downloadMark = -1;
        if (type == 0 && f.length >= 96) {
            int no = le(f, 0, 4), w = le(f, 4, 2), h = le(f, 6, 2);
            boolean whole = f.length == 96 + (w + 7) / 8 * h;
            if (whole) bitmaps.put(no, new int[]{w, h});
            log("FILE| bitmap #%d %dx%d %s", no, w, h, whole ? "stored" : "incomplete (" + f.length + " bytes)");
        } else if (type == 1 && f.length >= 2) {
            versions[0] = le(f, 0, 2);
            log("FILE| font version %d, %d bytes", versions[0], f.length);
        } else if (type == 2 && f.length >= 4) {
            firmware(f);
        } else {
            log("FILE| type %d, %d bytes ignored", type, f.length);
        }
    }

    private void firmware(byte[] f) {
        versions[1] = le(f, 0, 2);
        versions[2] = le(f, 2, 2);
        log("FILE| firmware %d upgrade %d, %d bytes", versions[1], versions[2], f.length);
    }

    // bootloader: answer the sync, then take the raw image byte by byte until 1 s without data
    private void boot(DataInputStream in) throws IOException {
        log("BOOT| sync");
        out.write("U".getBytes(StandardCharsets.US_ASCII));
        out.flush();
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() - last < (image.size() == 0 ? 15000 : 1000)) {
            if (in.available() > 0) {
                image.write(in.read());
                last = System.currentTimeMillis();
            } else {
                sleep(5);
            }
        }
        log("BOOT| image %d bytes", image.size());
        if (image.size() >= 4) firmware(image.toByteArray());
    }

    private String bitmap(int no) {
        int[] size = bitmaps.get(no);
        return "[BITMAP #" + no + (size == null ? " missing]" : " " + size[0] + "x" + size[1] + "]");
    }

    private static int le(byte[] b, int from, int n) {
        int v = 0;
        for (int i = n - 1; i >= 0; i--) v = v << 8 | (b[from + i] & 0xFF);
        return v;
    }

    private int s1() {
        return (busy ? 0x40 : 0) | (stream.size() > 0 ? 0x20 : 0);
    }

    private int s2() {
        return (paperOut ? 0x40 : 0) | (coverOpen ? 0x02 : 0);
    }

    private void reply(int mark, int state, int recv, byte[] body) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x02);
        frame.write(mark);
        frame.write(3 + body.length);
        frame.write(state);
        frame.write(buf);
        frame.write(recv);
        frame.write(body, 0, body.length);
        byte[] bytes = frame.toByteArray();
        int crc = sum(bytes, 3, bytes.length) & 0xFF;
        frame.write(crc);
        bytes = frame.toByteArray();
        if (split) {
            int half = bytes.length / 2;
            out.write(bytes, 0, half);
            out.flush();
            sleep(150);
            out.write(bytes, half, bytes.length - half);
        } else {
            out.write(bytes);
        }
        out.flush();
    }

    private void decodeCommand(ByteArrayOutputStream body) {
        byte[] b = command.toByteArray();
        if (b.length < 2) return;
        int code = (b[0] & 0xFF) << 8 | (b[1] & 0xFF);
        int need = code == 0x0100 ? 6 : code == 0x0D00 ? 3 : code == 0x0A00 ? b.length : 2;
        if (b.length < need) return;
        command.reset();
        switch (code) {
            case 0x0000:
                body.write(s1());
                body.write(s2());
                for (int v : versions) {
                    body.write(v & 0xFF);
                    body.write(v >> 8 & 0xFF);
                }
                log("CMD| 0000 info");
                break;
            case 0x0100:
                int no = b[2] & 0xFF;
                int value = (b[4] & 0xFF) | (b[5] & 0xFF) << 8;
                params.put(no, value);
                log("CMD| 0100 param %d = %d (%s)", no, value, b[3] == 1 ? "forever" : "temporary");
                break;
            case 0x0200:
                body.write(busy ? 0x01 : 0x00);
                log("CMD| 0200 upgrade protect %s", busy ? "refused (busy)" : "on");
                break;
            case 0x0D00:
                log("CMD| 0D00 clear cache (%c), %d bytes dropped", (char) b[2], stream.size());
                stream.reset();
                break;
            default:
                log("CMD| %04X", code);
        }
    }

    // decode every complete block of the print stream; an incomplete tail stays for the next frame
    private void decodeStream() {
        byte[] b = stream.toByteArray();
        int i = 0;
        while (i < b.length) {
            int type = b[i] & 0xFF;
            int end;
            switch (type) {
                case 0x03:
                    if (i + 2 > b.length) { end = -1; break; }
                    int width = b[i + 1] & 0xFF;
                    cols = (width == 0 ? 48 : width) * 8 / 12;
                    end = i + 2;
                    break;
                case 0x12:
                    end = text(b, i, 13, false);
                    break;
                case 0x14:
                    end = text(b, i, 21, true);
                    break;
                case 0x16:
                    end = i + 15 <= b.length ? i + 15 : -1;
                    if (end > 0) put(grid(b[i + 3]), bitmap((b[i + 13] & 0xFF) | (b[i + 14] & 0xFF) << 8));
                    break;
                case 0x04:
                    printCanvas();
                    end = i + 1;
                    break;
                case 0x05:
                    print("");
                    end = i + 1;
                    break;
                case 0x07:
                    receipts++;
                    print("----- cut -----");
                    end = i + 1;
                    break;
                default:
                    log("unknown block %02X", type);
                    end = i + 1;
            }
            if (end < 0) break;
            i = end;
        }
        byte[] rest = new byte[b.length - i];
        System.arraycopy(b, i, rest, 0, rest.length);
        stream.reset();
        stream.write(rest, 0, rest.length);
    }

    // text (12) or barcode (14) block: header of n bytes, then text up to 00
    private int text(byte[] b, int i, int n, boolean barcode) {
        int zero = i + n;
        while (zero < b.length && b[zero] != 0) zero++;
        if (zero >= b.length) return -1;
        String s = new String(b, i + n, zero - i - n, StandardCharsets.UTF_8);
        if (barcode) {
            s = ((b[i + 13] & 0xFF) == 0x0B ? "[QR " : "[BARCODE ") + s + "]";
        } else {
            wrap |= (b[i + 2] & 0x20) != 0;
        }
        put(grid(b[i + 3]), s);
        return zero + 1;
    }

    // grid 1-9 row by row; column 0 left, 1 middle, 2 right; 0 default left
    private static int grid(byte grid) {
        int g = grid & 0xFF;
        return g == 0 ? 0 : (g - 1) % 3;
    }

    private void put(int column, String s) {
        canvas[column] = canvas[column] == null ? s : canvas[column] + s;
    }

    private void printCanvas() {
        String left = canvas[0] == null ? "" : canvas[0];
        String mid = canvas[1] == null ? "" : canvas[1];
        String right = canvas[2] == null ? "" : canvas[2];
        canvas[0] = canvas[1] = canvas[2] = null;
        if (wrap && mid.isEmpty() && right.isEmpty()) {
            wrap = false;
            while (width(left) > cols) {
                int cut = 0;
                while (width(left.substring(0, cut + 1)) <= cols) cut++;
                print(left.substring(0, cut));
                left = left.substring(cut);
            }
            print(left);
            return;
        }
        wrap = false;
        StringBuilder line = new StringBuilder(left);
        if (!mid.isEmpty()) {
            int at = Math.max(width(line.toString()) + 1, (cols - width(mid)) / 2);
            pad(line, at);
            line.append(mid);
        }
        if (!right.isEmpty()) {
            pad(line, Math.max(width(line.toString()) + 1, cols - width(right)));
            line.append(right);
        }
        print(line.toString());
    }

    private static void pad(StringBuilder line, int to) {
        while (width(line.toString()) < to) line.append(' ');
    }

    // display columns: CJK and other wide characters take two
    private static int width(String s) {
        int w = 0;
        for (char c : s.toCharArray()) w += c > 0x2E7F ? 2 : 1;
        return w;
    }

    private void print(String line) {
        System.err.println("PRINT| " + line);
        System.err.flush();
    }

    private static int sum(byte[] b, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) sum += b[i] & 0xFF;
        return sum;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignore) {
        }
    }
}
