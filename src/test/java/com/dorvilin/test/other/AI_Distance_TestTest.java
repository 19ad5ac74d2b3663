package com.dorvilin.test.other;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class AI_Distance_TestTest {

    @Test
    void printsTheDistanceOfEachSampleRowToTheSource(@TempDir Path dir) throws Exception {
        // the main reads a relative file, so it runs in a scratch dir holding the sample as the launcher places it
        Files.createDirectories(dir.resolve(AI_Distance_Test.one.getParent()));
        Files.copy(Paths.get("stubs/data/ai_distance_result.csv"), dir.resolve(AI_Distance_Test.one.getPath()));
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", classPath(AI_Distance_Test.class, org.apache.commons.lang3.StringUtils.class, com.alibaba.fastjson.JSON.class), AI_Distance_Test.class.getName())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int b; (b = p.getInputStream().read()) >= 0; ) {
            bytes.write(b);
        }
        String out = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        // rows 2..6: two kiwi images near the source, then avocado, potato, lemon
        assertEquals("Distance: [8.482003], File: [0.58]\n"
                + "Distance: [27.327787], File: [0.45]\n"
                + "Distance: [58.081745], File: [0.55]\n"
                + "Distance: [58.00328], File: [0.6]\n"
                + "Distance: [66.563675], File: [0.7]\n", out.replace("\r\n", "\n"));
    }


    // the test's class path, plus where the given classes come from (the console launcher keeps its -cp apart)
    static String classPath(Class<?>... classes) throws Exception {
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        for (Class<?> c : classes) {
            cp.append(File.pathSeparator).append(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()));
        }
        return cp.toString();
    }
}
