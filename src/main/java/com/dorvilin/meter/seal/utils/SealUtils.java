/*
 * Static helpers for the seal protocol's hex-string packets: a checksum over byte pairs, a session
 * counter, and a byte-wise table substitution keyed by an Offset. Each hex routine walks its input
 * two characters at a time and converts each pair to 0–255 with ByteUtils. It then transforms the
 * value and appends it back as hex with ByteUtils.int2Hex. encode adds offset.getS1() before
 * looking up codeArr, while decode looks up decodeArr first and subtracts offset.getS2()
 * afterwards.
 */
package com.dorvilin.meter.seal.utils;

import com.dorvilin.meter.seal.entity.inner.Offset;
import com.dorvilin.meter.utils.ByteUtils;

import java.util.Objects;

public class SealUtils {

    /**
     * 编码混淆码表
     */
    public static final int[] codeArr = new int[]{224, 18, 197, 184, 42, 14, 35, 37, 0, 88, 214, 76, 143, 209, 101, 82, 106, 225, 204, 212, 16, 116, 114, 154, 20, 109, 77, 124, 79, 237, 200, 239, 199, 44, 241, 54, 120, 45, 150, 103, 48, 112, 233, 156, 206, 185, 144, 198, 4, 80, 97, 75, 161, 138, 69, 7, 157, 93, 158, 153, 242, 228, 147, 129, 218, 91, 230, 132, 73, 2, 168, 23, 160, 178, 162, 222, 208, 17, 244, 221, 140, 251, 250, 232, 135, 169, 105, 55, 201, 152, 145, 108, 61, 207, 243, 172, 165, 8, 236, 51, 193, 15, 87, 57, 32, 211, 27, 128, 71, 139, 118, 31, 89, 102, 183, 179, 41, 238, 163, 81, 66, 24, 133, 254, 10, 130, 247, 94, 40, 137, 125, 21, 63, 182, 159, 227, 235, 219, 90, 123, 127, 148, 6, 191, 19, 245, 33, 121, 53, 155, 146, 142, 202, 9, 50, 249, 46, 12, 28, 215, 58, 56, 78, 180, 213, 186, 119, 64, 226, 229, 1, 253, 134, 59, 223, 246, 104, 84, 98, 70, 166, 30, 252, 95, 217, 188, 192, 122, 85, 92, 110, 11, 136, 126, 170, 177, 248, 149, 113, 190, 111, 176, 173, 49, 167, 210, 68, 52, 220, 13, 115, 189, 181, 175, 60, 25, 86, 34, 194, 107, 205, 141, 100, 255, 65, 5, 240, 36, 174, 234, 29, 43, 74, 96, 117, 47, 187, 195, 216, 26, 203, 39, 3, 67, 62, 99, 131, 83, 38, 22, 72, 151, 164, 171, 196, 231};

    /**
     * 长度内容处理
     *
     * @param innerLength 内容长度
     * @return 字节长度
     */
    public static String length(int innerLength) {
        // Delegates to ByteUtils.ten2two with 6 as its second argument; the resulting text format
        // is decided there.
        return ByteUtils.ten2two(innerLength, 6);
    }

    /**
     * 效验和获取方式
     *
     * @param content
     * @return
     */
    public static String verify(String content) {
        int val = 0;
        int per = 255;

        // Each pair of hex characters is one byte, so content must have even length; an odd tail
        // makes substring(i, i+2) throw.
        for (int i = 0;i<content.length();i+=2){
            val += ByteUtils.hex2Ten(content.substring(i,i+2));
        }

        // The byte sum modulo 256 is subtracted from 255, keeping the result in 0–255; e.g. bytes
        // 01 02 sum to 3, giving 252, and a sum of 300 gives 255 - 44 = 211.
        val = per-(val%(per+1));

        return  ByteUtils.int2Hex(val);
    }

    /**
     * Shared counter for nid(); it is null until the first call and is only touched inside the
     * synchronized method.
     */
    private static Integer nid;

    /**
     * nid获取
     * @return
     */
    public static synchronized int nid(){
        if(nid==null){
            // Math.random() is below 1.0, so the first value lies between 0 and 254.
            nid = (int) (Math.random()*255.0);
        }else{
            // Later calls add one without wrapping, so after enough calls the value goes above
            // 255.
            nid++;
        }
        return nid;
    }

    /**
     * 编码
     *
     * @param command
     * @param offset
     * @return
     */
    public static String encode(String command, Offset offset) {

        // With a null offset the command is returned unchanged.
        if (Objects.nonNull(offset)) {

            StringBuilder builder = new StringBuilder();

            int c;

            for (int i = 0;i<command.length();i+=2){
                c = ByteUtils.hex2Ten(command.substring(i,i+2));
                // The modulo keeps the index in 0–255 while c + s1 is non-negative; e.g. byte 250
                // with s1 = 10 gives 260 % 256 = 4, so codeArr[4] is emitted.
                int hex = codeArr[(c + offset.getS1()) % 256];
                builder.append(ByteUtils.int2Hex(hex));
            }

            command = builder.toString();
        }
        return command;

    }

    /**
     * Indexed directly by the received byte value 0–255; decode removes the offset only after this
     * lookup.
     */
    public static final int[] decodeArr = new int[]{8, 170, 69, 242, 48, 225, 142, 55, 97, 153, 124, 191, 157, 209, 5, 101, 20, 77, 1, 144,24, 131, 249, 71, 121, 215, 239, 106, 158, 230, 181, 111, 104, 146, 217, 6, 227, 7, 248, 241, 128, 116, 4, 231, 33, 37, 156, 235, 40, 203, 154, 99, 207, 148, 35, 87, 161, 103, 160,173, 214, 92, 244, 132, 167, 224, 120, 243, 206, 54, 179, 108, 250, 68, 232, 51, 11, 26, 162, 28, 49, 119, 15, 247, 177, 188, 216, 102, 9, 112, 138, 65, 189, 57, 127, 183, 233,50, 178, 245, 222, 14, 113, 39, 176, 86, 16, 219, 91, 25, 190, 200, 41, 198, 22, 210, 21, 234, 110,166, 36, 147, 187, 139, 27, 130, 193, 140, 107, 63, 125, 246, 67, 122, 172, 84, 192, 129, 53, 109, 80, 221, 151, 12, 46, 90, 150, 62, 141, 197, 38, 251, 89, 59, 23, 149, 43, 56, 58, 134, 72,52, 74, 118, 252, 96, 180, 204, 70, 85, 194, 253, 95, 202, 228, 213, 201, 195, 73, 115, 163, 212, 133, 114, 3, 45, 165, 236, 185, 211, 199, 143, 186, 100, 218, 237, 254, 2, 47, 32, 30, 88,152, 240, 18, 220, 44, 93, 76, 13, 205, 105, 19, 164, 10, 159, 238, 184, 64, 137, 208, 79, 75, 174, 0, 17, 168, 135, 61, 169, 66, 255, 83, 42, 229, 136, 98, 29, 117, 31, 226, 34, 60, 94, 78, 145,175, 126, 196, 155, 82, 81, 182, 171, 123, 223};

    /**
     * 解码
     *
     * @param command
     * @param offset
     * @return
     */
    public static String decode(String command, Offset offset) {

        if (Objects.nonNull(offset)) {

            StringBuilder builder = new StringBuilder();

            int c;
            int h;
            int hex;

            for (int i = 0;i<command.length();i+=2){

                c = ByteUtils.hex2Ten(command.substring(i,i+2));

                // The lookup comes before the offset is removed, which is the reverse order of
                // encode.
                h = decodeArr[c]-offset.getS2();

                // e.g. decodeArr[c] = 10 with s2 = 20 gives -10, which is raised to 246.
                if(h<0){
                    h+=256;
                }

                // Folds values of 256 or more, reached when s2 is negative, back into 0–255.
                hex = h%256;

                builder.append(ByteUtils.int2Hex(hex));


            }

            command = builder.toString();
        }
        return command;
    }
}
