/*
 * Transforms data byte by byte through lookup tables: encode maps each byte through codeArr,
 * decode through decodeArr, for raw byte arrays or hex strings, and checkData strips the 02 and 03
 * markers that frame a hex packet. All public encode and decode forms route through the two
 * private code overloads, so input checks and per-byte rules are shared. Each table is indexed by
 * the unsigned byte value.
 */
package com.dorvilin.meter.utils;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 按字节查表进行编码与解码
 */
public class CodeUtils {

    /**
     * Indexed by unsigned byte value; the entry at that index is the output byte for encode.
     */
    public static final int[] codeArr = new int[]{
            16, 15, 156, 139, 94, 46, 77, 125, 248, 232, 108, 217, 201, 63, 186, 170,
            48, 138, 14, 157, 76, 95, 107, 231, 45, 249, 200, 126, 218, 169, 17, 187,
            188, 137, 80, 44, 75, 158, 230, 106, 199, 49, 250, 18, 168, 219, 13, 127,
            112, 189, 74, 81, 105, 229, 12, 198, 159, 19, 167, 251, 50, 43, 220, 136,
            144, 20, 190, 113, 228, 104, 197, 42, 82, 166, 11, 51, 252, 135, 73, 221,
            222, 103, 145, 227, 52, 191, 196, 114, 41, 165, 10, 83, 134, 253, 72, 21,
            176, 223, 226, 22, 53, 195, 146, 71, 164, 115, 9, 133, 84, 40, 254, 102,
            208, 225, 8, 177, 194, 70, 39, 163, 147, 54, 132, 116, 23, 101, 85, 255,
            240, 224, 86, 209, 193, 69, 178, 162, 38, 131, 148, 24, 100, 117, 7, 55,
            239, 241, 192, 56, 210, 161, 87, 179, 130, 6, 99, 149, 25, 37, 118, 68,
            160, 26, 242, 129, 211, 207, 57, 180, 98, 88, 36, 150, 67, 5, 119, 238,
            128, 120, 206, 243, 35, 212, 97, 175, 181, 4, 66, 89, 151, 58, 237, 27,
            96, 205, 121, 28, 244, 174, 213, 65, 3, 182, 34, 143, 90, 236, 152, 59,
            204, 64, 111, 173, 122, 245, 60, 214, 2, 142, 183, 33, 235, 29, 91, 153,
            154, 172, 110, 92, 79, 123, 246, 141, 215, 32, 184, 234, 61, 30, 203, 1,
            171, 47, 155, 93, 0, 140, 62, 247, 124, 216, 233, 31, 185, 202, 78, 109
    };


    /**
     * Used by decode the same way codeArr is used by encode.
     */
    public static final int[] decodeArr = new int[]{
            244, 239, 216, 200, 185, 173, 153, 142, 114, 106, 90, 74, 54, 46, 18, 1, 0,
            30, 43, 57, 65, 95, 99, 124, 139, 156, 161, 191, 195, 221, 237, 251, 233,
            219, 202, 180, 170, 157, 136, 118, 109, 88, 71, 61, 35, 24, 5, 241, 16, 41,
            60, 75, 84, 100, 121, 143, 147, 166, 189, 207, 214, 236, 246, 13, 209, 199,
            186, 172, 159, 133, 117, 103, 94, 78, 50, 36, 20, 6, 254, 228, 34, 51, 72,
            91, 108, 126, 130, 150, 169, 187, 204, 222, 227, 243, 4, 21, 192, 182, 168,
            154, 140, 125, 111, 81, 69, 52, 39, 22, 10, 255, 226, 210, 48, 67, 87, 105,
            123, 141, 158, 174, 177, 194, 212, 229, 248, 7, 27, 47, 176, 163, 152, 137,
            122, 107, 92, 77, 63, 33, 17, 3, 245, 231, 217, 203, 64, 82, 102, 120, 138,
            155, 171, 188, 206, 223, 224, 242, 2, 19, 37, 56, 160, 149, 135, 119, 104,
            89, 73, 58, 44, 29, 15, 240, 225, 211, 197, 183, 96, 115, 134, 151, 167,
            184, 201, 218, 234, 252, 14, 31, 32, 49, 66, 85, 146, 132, 116, 101, 86, 70,
            55, 40, 26, 12, 253, 238, 208, 193, 178, 165, 112, 131, 148, 164, 181, 198,
            215, 232, 249, 11, 28, 45, 62, 79, 80, 97, 129, 113, 98, 83, 68, 53, 38, 23,
            9, 250, 235, 220, 205, 190, 175, 144, 128, 145, 162, 179, 196, 213, 230, 247,
            8, 25, 42, 59, 76, 93, 110, 127
    };

    /**
     * Hex form: null, blank or odd-length input throws MeterException before any work. Each
     * two-character pair is parsed base 16 as the table index, and the entry is written back as
     * two hex digits, so the output keeps the input's length, uppercased. A pair with a non-hex
     * character makes Integer.parseInt throw NumberFormatException rather than MeterException.
     */
    private static String code(String hex, int[] arr) throws MeterException {
        if (StringUtils.isBlank(hex) || hex.length()%2!=0){
            throw new MeterException(MeterStateEnum.AD数据包格式错误);
        }
        StringBuilder sb=new StringBuilder();
        for(int i=0; i<hex.length()/2;i++){
            int sub = Integer.parseInt(hex.substring(i*2, i*2+2),16);
            String val = Integer.toHexString(arr[sub]);
            // Integer.toHexString drops leading zeros, so entries 0 to 15 come out as one digit;
            // an entry of 5 gives "5", padded here to "05".
            if(val.length()!=2){
                val = "0"+val;
            }
            sb.append(val);
        }
        return sb.toString().toUpperCase();
    }
    /**
     * Byte form: null or empty input throws MeterException; the result is a new array of the same
     * length.
     */
    private static byte[] code(byte[] data, int[] arr) throws MeterException {
        if (data==null||data.length==0){
            throw new MeterException(MeterStateEnum.AD数据包格式错误);
        }
        byte[] target = new byte[data.length];
        for(int i=0; i<data.length;i++) {
            // Masking with 0xff turns a signed byte into 0 to 255, so byte -1 reads entry 255
            // instead of a negative index.
            int val = data[i]&0xff;
            target[i] = (byte) arr[val];
        }
        return target;
    }

    public static byte[] encode(byte[] data) throws MeterException {
        return code(data,codeArr);
    }
    public static String encode(String hex) throws MeterException {
        return code(hex,codeArr);
    }

    public static byte[] decode(byte[] data) throws MeterException {
        return code(data,decodeArr);
    }
    public static String decode(String hex) throws MeterException {
        return code(hex,decodeArr);
    }


    /**
     * Expects a hex packet that starts with TOP and ends with END and returns what lies between:
     * "02ABCD03" gives "ABCD" and "0203" gives an empty string. Input shorter than two characters
     * throws StringIndexOutOfBoundsException, and a lone "02" fails the END check.
     */
    public static String checkData(String hex) throws MeterException {
        String top = hex.substring(0,2);
        if (!Constant.TOP.equals(top)){
            throw new MeterException(MeterStateEnum.AD数据包头无效);
        }
        String end = hex.substring(hex.length()-2);
        if (!Constant.END.equals(end)){
            throw new MeterException(MeterStateEnum.AD数据包尾无效);
        }
        return hex.substring(2,hex.length()-2);
    }


}
