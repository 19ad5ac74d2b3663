/*
 * Runs BarCodeItemSearch.Calulate against barcode formats kept in the shared GlobalPara singleton.
 * Before each test, formats 11 to 18 are registered and four TMS pairs are set (122/123, 124/125,
 * 126/127, 128/129), each holding a format number and a second value. Every barcode that parses
 * starts with the second value of its pair. The one-argument calls go through these pairs; the
 * three-argument calls name a format and that second value directly. TMS 119 is set to 1, and each
 * test's changes are cleared afterwards so they do not leak through the singleton.
 */
package com.dorvilin.meter.protocol.model;

import com.dorvilin.common.model.device.barcode_format.DBarcodeFormat;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BarCodeItemSearchTest {

    /**
     * Also covers 1, 2 and 139, which tests set, so that every id any test touches goes back to 0.
     */
    private static final int[] IDS = {1, 2, 119, 122, 123, 124, 125, 126, 127, 128, 129, 139};
    private final GlobalPara para = GlobalPara.getInstance();

    @BeforeEach
    void formats() {
        para.SetBarcode(new DBarcodeFormat(11, "B200F500K500A000A000A000", 0, 0));
        para.SetBarcode(new DBarcodeFormat(12, "B200E600A100J400A000A000", 0, 0));
        para.SetBarcode(new DBarcodeFormat(13, "B100C200F400L520A000A000", 27, 0));
        para.SetBarcode(new DBarcodeFormat(14, "B200D200E600K700A000A000", 0, 99));
        para.SetBarcode(new DBarcodeFormat(15, "B200F500K400A000A000A000", 0, 0));
        // Format 16 is one character short, 17 has Z where 11 has K, and 18 has K where 11 has F.
        // The null cases use these three.
        para.SetBarcode(new DBarcodeFormat(16, "B200F500K500A000A000A00", 0, 0));
        para.SetBarcode(new DBarcodeFormat(17, "B200F500Z500A000A000A000", 0, 0));
        para.SetBarcode(new DBarcodeFormat(18, "B200K500K500A000A000A000", 0, 0));
        int[][] pairs = {{122, 11}, {123, 21}, {124, 12}, {125, 22}, {126, 13}, {127, 3}, {128, 14}, {129, 25}, {119, 1}};
        for (int[] p : pairs) {
            para.setTMS(p[0], p[1]);
        }
    }

    @AfterEach
    void clear() {
        for (int id : IDS) {
            para.setTMS(id, 0);
        }
    }

    /**
     * A null expected value means the format does not fill that field.
     */
    private static void assertResult(BarCodeItemResult r, Integer number, Integer item, Integer amount, Integer price) {
        assertTrue(r.isOK());
        assertEquals(number, r.getNumber());
        assertEquals(item, r.getItemcode());
        assertEquals(amount, r.getAmount());
        assertEquals(price, r.getPrice());
    }

    @Test
    void eachOfTheFourFormatsParsesItsBarcode() {
        assertResult(BarCodeItemSearch.Calulate("2100123012503"), null, 123, null, 1250);
        assertResult(BarCodeItemSearch.Calulate("22004567100120"), 4567, null, 12, null);
        assertResult(BarCodeItemSearch.Calulate("3270456019902"), null, 456, null, 199000);
        assertResult(BarCodeItemSearch.Calulate("259900008800150003"), 88, null, null, 15000);
    }

    @Test
    void checkDigitWeightsFollowTms139() {
        byte[] ean = "4006381333931".getBytes();
        // The same 13 digits give three different check digits for TMS 139 at 0, 1 and 2, so the
        // weighting follows that setting.
        assertEquals('1', BarCodeItemSearch.BarcodeF_CheckSum_EAN_UPC(ean, 13));
        para.setTMS(139, 1);
        assertEquals('7', BarCodeItemSearch.BarcodeF_CheckSum_EAN_UPC(ean, 13));
        para.setTMS(139, 2);
        assertEquals('0', BarCodeItemSearch.BarcodeF_CheckSum_EAN_UPC(ean, 13));
    }

    @Test
    void checkDigitSettingsOfTms119() {
        // a wrong check digit gives a not-OK result, which also ends the search: pair 2 is not tried
        assertFalse(BarCodeItemSearch.Calulate("2100123012595").isOK());
        // Format 15 differs from format 11 only in K400 for K500, and with it this barcode is
        // accepted.
        assertTrue(BarCodeItemSearch.Calulate("2100123012595", 15, 21).isOK());
        // 1: the check digit must follow, more may follow it
        assertFalse(BarCodeItemSearch.Calulate("210012301250").isOK());
        // TMS 119 is 1 here, from the pairs set before each test.
        assertResult(BarCodeItemSearch.Calulate("21001230125039"), null, 123, null, 1250);
        // 2: the check digit must be last
        para.setTMS(119, 2);
        assertFalse(BarCodeItemSearch.Calulate("21001230125039").isOK());
        assertTrue(BarCodeItemSearch.Calulate("2100123012503").isOK());
        // 0: no check digit
        para.setTMS(119, 0);
        assertResult(BarCodeItemSearch.Calulate("210012301250"), null, 123, null, 1250);
    }

    @Test
    void unmatchedOrMalformedFormatsGiveNull() {
        assertNull(BarCodeItemSearch.Calulate("9900123012503"));
        // Each barcode differs by one digit from one that parses above: 328 for 327, and 2598 for
        // 2599.
        assertNull(BarCodeItemSearch.Calulate("3280456019902"), "C constant");
        assertNull(BarCodeItemSearch.Calulate("259800008800150003"), "D constant");
        assertNull(BarCodeItemSearch.Calulate("21001"), "too short");
        assertNull(BarCodeItemSearch.Calulate("2100123012503", 16, 21), "23-char format");
        assertNull(BarCodeItemSearch.Calulate("2100123012503", 17, 21), "unknown type");
        assertNull(BarCodeItemSearch.Calulate("2100123012503", 18, 21), "no identifier");
        assertNull(BarCodeItemSearch.Calulate("2100123012503", 19, 21), "no such format");
        assertNull(BarCodeItemSearch.Calulate(null));
        // only pair 1 falls back to TMS 1/2
        para.setTMS(122, 0);
        // With pair 1's format at 0 and TMS 1 and 2 still 0 from the reset, nothing matches.
        assertNull(BarCodeItemSearch.Calulate("2100123012503"));
        para.setTMS(1, 11);
        para.setTMS(2, 21);
        // Setting TMS 1 and 2 to 11 and 21 rebuilds the removed first pair exactly, so the
        // original result returns.
        assertResult(BarCodeItemSearch.Calulate("2100123012503"), null, 123, null, 1250);
    }
}
