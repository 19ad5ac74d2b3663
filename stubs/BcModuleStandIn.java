package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the BC weighing module's boot loader (serial COM3, 9600 8N1) for BCPort.shake/upgrade through
 * DefaultSerialCallMenssenger. Each handshake burst of 16 bytes 0x55 is answered with the raw lines
 * "U<boot version>\r\n" "OK\r\n" (BCPort takes the second-last line starting with U). After an
 * answered handshake every byte is image, as the packets come; 16 bytes 0x55 at the very start of the
 * image count as a repeated handshake. After 500 ms of silence the image is flashed: its size and byte
 * sum are logged ("flashed N bytes sum XXXX") and the loader waits for the next handshake.
 * Logs to System.err; System.out carries protocol bytes only.
 */
public class BcModuleStandIn {

    private static final String BOOT_VERSION = "U2.05";
    private static final int BURST = 16;

    private static int handshake = 0;      // 未应答前收到的 0x55 个数
    private static boolean ready = false;  // 已应答握手, 之后的字节为固件
    private static final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private static long lastByte = 0;

    public static void main(String[] args) throws Exception {
        BlockingQueue<byte[]> in = StandInInput.queue();
        for (; ; ) {
            byte[] chunk = in.poll(20, TimeUnit.MILLISECONDS);
            if (chunk != null && chunk.length == 0) break; // 输入结束
            if (chunk != null) {
                lastByte = System.currentTimeMillis();
                for (byte b : chunk) take(b & 0xFF);
            }
            if (ready && image.size() > 0 && System.currentTimeMillis() - lastByte > 500) flash();
        }
    }

    private static void take(int b) throws IOException {
        if (!ready) {
            if (b != 0x55) {
                System.err.printf("BC module: byte %02X outside a handshake ignored%n", b);
                return;
            }
            if (++handshake == BURST) answer();
            return;
        }
        image.write(b);
        if (image.size() == BURST && allHandshake(image.toByteArray())) {
            image.reset();
            answer();
        }
    }

    private static boolean allHandshake(byte[] bytes) {
        for (byte b : bytes) if ((b & 0xFF) != 0x55) return false;
        return true;
    }

    private static void answer() throws IOException {
        handshake = 0;
        ready = true;
        System.err.println("BC module: handshake, answering " + BOOT_VERSION);
        System.out.write((BOOT_VERSION + "\r\nOK\r\n").getBytes("US-ASCII"));
        System.out.flush();
    }

    private static void flash() {
        int sum = 0;
        for (byte b : image.toByteArray()) sum += b & 0xFF;
        System.err.printf("BC module: flashed %d bytes sum %04X%n", image.size(), sum & 0xFFFF);
        image.reset();
        ready = false;
    }
}
