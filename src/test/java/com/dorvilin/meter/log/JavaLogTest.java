/*
 * Checks that JLog, initialised with JavaLog, passes messages to the java.util.logging logger
 * named after JLog, with {} placeholders filled in order. It also checks that
 * Base64Utils.ungzipString turns a sample into text with a known start.
 */
package com.dorvilin.meter.log;

import com.dorvilin.common.utils.Base64Utils;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.jupiter.api.Assertions.*;

class JavaLogTest {

    @Test
    void logsWithPlaceholdersAndUngzipsTheSamples() {
        // test.other.LogTest: JLog over JavaLog, then a base64 sample ungzipped to text
        List<String> records = new ArrayList<>();
        // A handler on JLog's logger collects each record's message, the text after placeholder
        // filling.
        Logger.getLogger(JLog.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord record) {
                records.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // JLog must be initialised with a JavaLog before logging.
        JLog.init(new JavaLog());
        JLog.info("a {} b {}", 1, "x");
        // One placeholder and two arguments: only the first fills it, and the extra 3 does not
        // appear, giving "2 left".
        JLog.error("{} left", 2, 3);
        assertEquals("a 1 b x", records.get(0));
        assertEquals("2 left", records.get(1));
        // Decodes the base64 sample, ungzips it, and checks only the leading characters of the
        // text.
        String s1 = Base64Utils.ungzipString("H4sIAAAAAAAAAE2LwQ3AMAgDVwJCifMsFPYfqWnySC1ZOvlkxWNU4qXENKMybBMxZvksrccW1ToW\n"
                + "iI3/JyokMi/3G4GUz73J54TFYAAAAA==");
        assertTrue(s1.startsWith("48D60F2BF4010000"));
    }
}
