package stubs;

import java.util.Arrays;

/**
 * Part of the stand-ins: reads what the SDK writes on standard input and hands it to the stand-in's
 * frame parser, each time joined to the bytes the parser left unused the time before.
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
}
