package stubs;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Part of the stand-ins: reads what the SDK writes on standard input and hands it to the stand-in's
 * frame parser, each time joined to the bytes the parser left unused the time before; or, for a
 * stand-in that also acts on time, puts each chunk on a queue.
 */
final class StandInInput {

    interface Parser {
        /** Returns the bytes of a frame not yet complete. */
        byte[] parse(byte[] bytes) throws Exception;
    }

    private StandInInput() {
    }

    static void read(Parser parser) throws Exception {
        byte[] buf = new byte[1024];
        byte[] pending = new byte[0];
        for (int n; (n = System.in.read(buf)) > 0; ) {
            byte[] merged = Arrays.copyOf(pending, pending.length + n);
            System.arraycopy(buf, 0, merged, pending.length, n);
            pending = parser.parse(merged);
        }
    }

    /** A daemon thread puts each chunk of standard input on the queue, and an empty one at its end. */
    static BlockingQueue<byte[]> queue() {
        BlockingQueue<byte[]> in = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            byte[] buf = new byte[1024];
            try {
                for (int n; (n = System.in.read(buf)) > 0; ) in.add(Arrays.copyOf(buf, n));
            } catch (IOException ignored) {
            }
            in.add(new byte[0]);
        });
        reader.setDaemon(true);
        reader.start();
        return in;
    }
}
