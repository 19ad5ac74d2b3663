/*
 * Runs UDPTest's main in a child JVM, started from the running JVM's java binary with a class path
 * built by classPath. It waits up to 20 s, then reads stdout and stderr together. The output must
 * show three datagrams from loopback, then a line reporting two seconds of silence.
 */
package com.dorvilin.test.udp;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class UDPTestTest {

    @Test
    void theReceiverPrintsWhatTheSenderSendsOverLoopback() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", classPath(UDPTest.class), UDPTest.class.getName())
                .redirectErrorStream(true).start();
        assertTrue(p.waitFor(20, TimeUnit.SECONDS));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\r\n", "\n");
        // The backreference \1 makes all three lines carry the sender port captured in the first.
        assertTrue(text.matches("Receive from 127\\.0\\.0\\.1:(\\d+): UDP 1\nReceive from 127\\.0\\.0\\.1:\\1: UDP 2\n"
                + "Receive from 127\\.0\\.0\\.1:\\1: UDP 3\nReceive: none for 2 s, end\n"), text);
    }

    // the test's class path, plus where the given classes come from (the console launcher keeps its -cp apart)
    static String classPath(Class<?>... classes) throws Exception {
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // Appends each class's code-source location as a file path, so the child finds classes
        // missing from java.class.path.
        for (Class<?> c : classes) {
            cp.append(File.pathSeparator).append(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()));
        }
        return cp.toString();
    }
}
