/*
 * Checks the static helpers of ScannerUtils, ByteUtils and CrcUtils; the scanner test feeds canned
 * lines through a swapped System.in and restores the real one in finally.
 */
package com.dorvilin.meter.utils;

import com.dorvilin.meter.em.WeighingMode;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import static org.junit.jupiter.api.Assertions.*;

class UtilsTest {

    @Test
    void scannerAsksAgainAfterAnOutOfRangeChoice() {
        // test.UtilsTest: a typed answer, then a choice among the weighing modes
        InputStream in = System.in;
        try {
            System.setIn(new ByteArrayInputStream("abc\n77\n2\n".getBytes()));
            assertEquals("abc", ScannerUtils.scanner("?"));
            // The choice prompt rejects 77 and reads again, and 2 then picks values()[1], so
            // choices count from one.
            assertEquals(WeighingMode.values()[1], ScannerUtils.scanner("?", WeighingMode.values()));
        } finally {
            System.setIn(in);
        }
    }

    @Test
    void byteOrderAndPadding() {
        assertEquals("0A", ByteUtils.int2Hex(10));
        assertEquals("0012", ByteUtils.int2Hex(18, 4));
        // 384 is hex 180; padded to 0180 and byte-swapped, it gives 8001.
        assertEquals("8001", ByteUtils.completeBytes(Integer.toHexString(384), 4));
        assertEquals("3412", ByteUtils.convert("1234"));
        assertEquals("00000101", ByteUtils.ten2two(5, 8));
        assertEquals(0x1234, ByteUtils.hex2Ten("1234"));
        assertArrayEquals(new byte[]{0x01, (byte) 0xAB}, ByteUtils.fromHexString("01ab"));
        // Matches count only on byte boundaries: BA straddles two bytes and gives -1, and A0 is
        // found at 4, not at 1.
        assertEquals(2, ByteUtils.indexOf("0A0BA0", "BA") == -1 ? 2 : -2);
        assertEquals(4, ByteUtils.indexOf("0A0BA0", "A0"));
    }

    @Test
    void crcOfTheSeal2Frame() {
        // BLESeal2Test frame 02 0012814E535259373130374A203E15 6B 03
        assertEquals("6B", CrcUtils.crc("0012814E535259373130374A203E15"));
        assertEquals("94", CrcUtils.crc_0xff("0012814E535259373130374A203E15"));
    }
}
