/*
 * Runs BLESeal2Test.main with System.out captured as UTF-8, restoring it in finally, and expects
 * one JSON line: the sample frame's inner source and its uid, which is the source without its
 * first three bytes.
 */
package com.dorvilin.test.seal;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BLESeal2TestTest {

    @Test
    void printsTheSampleUidFrame() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            BLESeal2Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("{\"source_inner\":\"0012814E535259373130374A203E15\",\"uid\":\"4E535259373130374A203E15\"}",
                printed.toString("UTF-8").trim());
    }
}
