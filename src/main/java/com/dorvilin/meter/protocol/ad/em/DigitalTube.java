/*
 * Maps the digits 0 to 9, each with and without a trailing dot, to one byte. Each byte is held
 * three ways: an eight-character binary string, an int and a two-character hex string. Lookup goes
 * from the shown text to the constant.
 */
package com.dorvilin.meter.protocol.ad.em;

import org.apache.commons.lang3.StringUtils;

public enum DigitalTube {
    NON("00000000", 0X00, "00", ""),
    ZERO("00111111", 0X3F, "3F", "0"),
    ZERO_("10111111", 0XBF, "BF", "0."),
    ONE("00000110", 0X06, "06", "1"),
    ONE_("10000110", 0X86, "86", "1."),
    TWO("01011011", 0X5B, "5B", "2"),
    TWO_("11011011", 0XDB, "DB", "2."),
    THREE("01001111", 0X4F, "4F", "3"),
    THREE_("11001111", 0XCF, "CF", "3."),
    FOUR("01100110", 0X66, "66", "4"),
    FOUR_("11100110", 0XE6, "E6", "4."),
    FIVE("01101101", 0X6D, "6D", "5"),
    FIVE_("11101101", 0XED, "ED", "5."),
    SIX("01111101", 0X7D, "7D", "6"),
    SIX_("11111101", 0XFD, "FD", "6."),
    SEVEN("00000111", 0X07, "07", "7"),
    SEVEN_("10000111", 0X87, "87", "7."),
    EIGHT("01111111", 0X7F, "7F", "8"),
    EIGHT_("11111111", 0XFF, "FF", "8."),
    NINE("01101111", 0X6F, "6F", "9"),
    NINE_("11101111", 0XEF, "EF", "9."),
    ;

    private String bit;
    private int val;
    private String hex;

    private String ascii;

    /**
     * Matches the whole text exactly, so "1." and "1" are different constants. Letters and
     * multi-digit text fall back to NON, and blank input also gives NON rather than null.
     */
    public static DigitalTube digitalTube(String ascii) {
        if (StringUtils.isBlank(ascii)) {
            return NON;
        }
        for (DigitalTube digitalTube : DigitalTube.values()) {
            if (digitalTube.getAscii().equals(ascii)) {
                return digitalTube;
            }
        }
        return NON;
    }

    DigitalTube(String bit, int val, String hex, String ascii) {
        this.bit = bit;
        this.val = val;
        this.hex = hex;
        this.ascii = ascii;
    }

    public String getBit() {
        return bit;
    }

    public int getVal() {
        return val;
    }

    public String getHex() {
        return hex;
    }

    public String getAscii() {
        return ascii;
    }
}
