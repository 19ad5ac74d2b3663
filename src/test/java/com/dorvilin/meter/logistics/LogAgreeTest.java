/*
 * Checks the Agree3 frame parser on a good frame, a shortened one and one with the wrong ending,
 * and that LogAgree lists twenty agreements.
 */
package com.dorvilin.meter.logistics;

import com.dorvilin.meter.utils.ByteUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LogAgreeTest {

    @Test
    void agree3ParsesTheSampleAndAllTwentyAreListed() {
        // test.AgreeTest: "ST,GS,    3.35kg\r\n" through Agree3, then the list of agreements
        Agree agree = new Agree3(ByteUtils.fromHexAscii("53542c47532c20202020332e33356b670d0a"));
        assertEquals("3.35", agree.parse());
        assertEquals(20, LogAgree.findAllAgrees().size());
    }

    @Test
    void checkRefusesShortOrForeignFrames() {
        byte[] good = "ST,GS,    3.35kg\r\n".getBytes();
        // A well-formed frame with the CR LF ending passes check.
        assertTrue(new Agree3(good).check(good));
        byte[] shorter = "ST,GS, 3.3\r\n".getBytes();
        // The shortened frame fails check, and parse then returns null instead of a value.
        assertFalse(new Agree3(shorter).check(shorter));
        assertNull(new Agree3(shorter).parse());
        byte[] foreign = "ST,GS,    3.35kg;;".getBytes();
        // The same text ending in ";;" in place of CR LF is refused.
        assertFalse(new Agree3(foreign).check(foreign));
    }
}
