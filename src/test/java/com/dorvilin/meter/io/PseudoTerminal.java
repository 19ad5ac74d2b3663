package com.dorvilin.meter.io;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper: socat joins a stand-in of stubs/ (or any socat address) to a pseudo-terminal linked
 * at a port name.
 */
public final class PseudoTerminal {

    private PseudoTerminal() {
    }

    /**
     * A name of its own under dir: RXTX locks /var/lock/LCK..<name> for all runs on the machine
     * (and crashes on a path of 70 characters or more).
     */
    public static String port(Path dir, String name) {
        return dir.resolve(name + Integer.toHexString(dir.hashCode())).toString();
    }

    /** The class path of the folders or jars that hold the classes. */
    public static String classPath(Class<?>... classes) throws Exception {
        StringBuilder cp = new StringBuilder();
        for (Class<?> c : classes) {
            cp.append(File.pathSeparator).append(Paths.get(c.getProtectionDomain().getCodeSource().getLocation().toURI()));
        }
        return cp.substring(1);
    }

    public static ProcessBuilder socat(String port, String address) {
        return new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, address);
    }

    /** socat running "main [args]" on this JVM's java with the class path of the classes. */
    public static ProcessBuilder standIn(String port, String main, Class<?>... classes) throws Exception {
        return socat(port, "EXEC:" + System.getProperty("java.home") + "/bin/java -cp '" + classPath(classes) + "' " + main);
    }

    /** Starts socat and waits up to 5 s for the port's link. */
    public static Process start(String port, ProcessBuilder socat) throws Exception {
        Process process = socat.start();
        for (int i = 0; i < 50 && !Files.exists(Paths.get(port)); i++) {
            Thread.sleep(100);
        }
        return process;
    }
}
