/*
 * A second display table that adds the letters A to Z, each also with a dotted form, and turns a
 * whole string into hex bytes. digital reads the text from right to left, folding each dot into
 * the character before it. digitalTube(int, String) passes that hex through ByteUtils.convert,
 * then pads the result on the left with '0' or cuts it to a fixed length. A character the table
 * lacks comes out as NON's "00", not as an error.
 */
package com.dorvilin.meter.protocol.ad.em;

import com.dorvilin.meter.utils.ByteUtils;

import org.apache.commons.lang3.StringUtils;

public enum DigitalTube2 {
    NON("00000000", 0X00, "00", ""),
    ZERO("01011111", 0X5F, "5F", "0"),
    ONE("01010000", 0X50, "50", "1"),
    TWO("00111101", 0X3D, "3D", "2"),
    THREE("01111001", 0X79, "79", "3"),
    FOUR("01110010", 0X72, "72", "4"),
    FIVE("01101011", 0X6B, "6B", "5"),
    SIX("01101111", 0X6F, "6F", "6"),
    SEVEN("01010001", 0X51, "51", "7"),
    EIGHT("01111111", 0X7F, "7F", "8"),
    NINE("01111011", 0X7B, "7B", "9"),
    ZERO_("11011111", 0XDF, "DF", "0."),
    ONE_("11010000", 0XD0, "D0", "1."),
    TWO_("10111101", 0XBD, "BD", "2."),
    THREE_("11111001", 0XF9, "F9", "3."),
    FOUR_("11110010", 0XF2, "F2", "4."),
    FIVE_("11101011", 0XEB, "EB", "5."),
    SIX_("11101111", 0XEF, "EF", "6."),
    SEVEN_("11010001", 0XD1, "D1", "7."),
    EIGHT_("11111111", 0XFF, "FF", "8."),
    NINE_("11111011", 0XFB, "FB", "9."),
    A("01110111", 0X77, "77", "A"),
    B("01101110", 0X6E, "6E", "B"),
    C("00001111", 0X0F, "0F", "C"),
    D("01111100", 0X7C, "7C", "D"),
    E("00101111", 0X2F, "2F", "E"),
    F("00100111", 0X27, "27", "F"),
    G("01001111", 0X4F, "4F", "G"),
    H("01110110", 0X76, "76", "H"),
    I("01000000", 0X40, "40", "I"),
    J("01011100", 0X5C, "5C", "J"),
    K("00110110", 0X36, "36", "K"),
    L("00001110", 0X0E, "0E", "L"),
    M("01100101", 0X65, "65", "M"),
    N("01100100", 0X64, "64", "N"),
    O("01101100", 0X6C, "6C", "O"),
    P("00110111", 0X37, "37", "P"),
    Q("01110011", 0X73, "73", "Q"),
    R("00100100", 0X24, "24", "R"),
    S("01001011", 0X4B, "4B", "S"),
    T("00101110", 0X2E, "2E", "T"),
    U("01011110", 0X5E, "5E", "U"),
    V("01001100", 0X4C, "4C", "V"),
    W("00111010", 0X3A, "3A", "W"),
    X("01010110", 0X56, "56", "X"),
    Y("01111010", 0X7A, "7A", "Y"),
    Z("00011101", 0X1D, "1D", "Z"),

    A_("11110111", 0XF7, "F7", "A."),
    B_("11101110", 0XEE, "EE", "B."),
    C_("10001111", 0X8F, "8F", "C."),
    D_("11111100", 0XFC, "FC", "D."),
    E_("10101111", 0XAF, "AF", "E."),
    F_("10100111", 0XA7, "A7", "F."),
    G_("11001111", 0XCF, "CF", "G."),
    H_("11110110", 0XF6, "F6", "H."),
    I_("11000000", 0XC0, "C0", "I."),
    J_("11011100", 0XDC, "DC", "J."),
    K_("10110110", 0XB6, "B6", "K."),
    L_("10001110", 0X8E, "8E", "L."),
    M_("11100101", 0XE5, "E5", "M."),
    N_("11100100", 0XE4, "E4", "N."),
    O_("11101100", 0XEC, "EC", "O."),
    P_("10110111", 0XB7, "B7", "P."),
    Q_("11110011", 0XF3, "F3", "Q."),
    R_("10100100", 0XA4, "A4", "R."),
    S_("11001011", 0XCB, "CB", "S."),
    T_("10101110", 0XAE, "AE", "T."),
    U_("11011110", 0XDE, "DE", "U."),
    V_("11001100", 0XCC, "CC", "V."),
    W_("10111010", 0XBA, "BA", "W."),
    X_("11010110", 0XD6, "D6", "X."),
    Y_("11111010", 0XFA, "FA", "Y."),
    Z_("10011101", 0X9D, "9D", "Z."),

    ;
    private String bit;
    private int val;
    private String hex;

    private String ascii;

    /**
     * Uppercases the input before comparing, so "a" and "a." match A and A_; blank or unknown text
     * returns NON.
     */
    public static DigitalTube2 digitalTube(String ascii) {
        if (StringUtils.isBlank(ascii)) {
            return NON;
        }
        for (DigitalTube2 digitalTube : DigitalTube2.values()) {
            if (ascii.toUpperCase().equals(digitalTube.getAscii())) {
                return digitalTube;
            }
        }
        return NON;
    }


    /**
     * Walks the text from its last character, so the hex comes out in reverse display order. A '.'
     * is joined with the character before it into one byte, e.g. "1.2" -> "3D" + "D0" = "3DD0"; a
     * leading '.' shows as "0.", e.g. ".5" -> "6B" + "DF". Blank input returns "".
     */
    public static String digital(String part) {
        if (StringUtils.isNotBlank(part)) {
            StringBuffer buffer = new StringBuffer();
            for (int i = part.length() - 1; i > -1; i--) {
                DigitalTube2 digitalTube = null;
                // A dot uses up an extra index, since i drops here and again in the loop. So
                // "3.4." is read as "4." then "3." and gives "F2" + "F9".
                if (part.charAt(i) == '.') {
                    i--;
                    // When the dot was the first character, i is now -1, so "0." is used and the
                    // loop ends after this append.
                    digitalTube = digitalTube(i < 0 ? "0." : part.charAt(i) + ".");
                } else {
                    // A space or any unlisted character finds no entry and appends NON's "00", so
                    // each position still adds exactly one byte.
                    digitalTube = digitalTube(String.valueOf(part.charAt(i)));
                }
                buffer.append(digitalTube.getHex());
            }
            return buffer.toString();
        }
        return "";
    }


    public static String digitalTube(int digitalLength, String part) {
        // ByteUtils.convert runs before the length is measured, so digitalLength is compared
        // against the converted string, not the raw hex.
        String digital = ByteUtils.convert(digital(part));
        StringBuffer buffer = new StringBuffer();
        // This is negative when the converted text is longer than requested. For example, a length
        // of 8 and a 6-character result gives 2 leading '0' characters, while a length of 4 and a
        // 6-character result keeps only the first 4.
        int append = digitalLength - digital.length();
        if (append < 0) {
            // Overlong input is reported on standard error rather than thrown, and the call still
            // returns exactly digitalLength characters.
            System.err.printf("%s(%s) over %s......%n", part, digital, digitalLength);
            buffer.append(digital, 0, digitalLength);
        } else {
            for (int i = 0; i < append; i++) {  //补全0
                buffer.append("0");
            }
            buffer.append(digital);
        }

        return buffer.toString();
    }


    DigitalTube2(String bit, int val, String hex, String ascii) {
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
