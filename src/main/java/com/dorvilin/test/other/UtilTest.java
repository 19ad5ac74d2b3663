/*
 * Manual checks for meter utilities. main calls only ScannerUtils, which prompts for free text and
 * then for a WeighingMode chosen from all its values. ad_util can be called instead: it parses one
 * hex packet into an ADPackDisassemblyResponse twice, once from the hex string and once from
 * CodeUtils-decoded bytes. encodeAnddecode can also be called instead: it checks that the string
 * and byte-array paths of CodeUtils decode and encode give the same hex.
 */
package com.dorvilin.test.other;

import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CodeUtils;
import com.dorvilin.meter.utils.ScannerUtils;

public class UtilTest {

    public static void main(String[] args) throws MeterException {
        ScannerUtils();
    }


    private static void ad_util() throws MeterException {
        String hex = "9C4DEAA0885A680F4A3F8B";
        ADPackDisassemblyResponse fromHex = new ADPackDisassemblyRequest<>(hex).execute();
        System.out.println(fromHex.toJSON());

        // The byte path runs CodeUtils.decode before building the request, while the string path
        // passes the hex unchanged. Printing both lets the two results be compared.
        byte[] bytes = CodeUtils.decode(ByteUtils.fromHexString(hex));
        ADPackDisassemblyResponse fromBytes = new ADPackDisassemblyRequest<>(bytes).execute();
        System.out.println(fromBytes.toJSON());
    }


    private static void encodeAnddecode() throws MeterException {
        String hex = "9C7DF6008ED07D2B28DDF28B";
        String decode = CodeUtils.decode(hex);
        System.out.println(decode);
        System.out.println("----------------");
        byte[] decode1 = CodeUtils.decode(ByteUtils.fromHexString(hex));
        String destr = ByteUtils.toHexString(decode1);
        System.out.println(destr);
        System.out.println("################");
        // Compares case-insensitively because the two hex renderings may differ only in letter
        // case.
        System.out.println(destr.equalsIgnoreCase(decode));

        System.out.println("");
        System.out.println("$$$$$$$$$$$$$$$$");
        System.out.println("");

        String cmd = "0201b0bcf403";
        String encode = CodeUtils.encode(cmd);
        System.out.println(encode);
        System.out.println("----------------");
        byte[] encode1 = CodeUtils.encode(ByteUtils.fromHexString(cmd));
        String enstr = ByteUtils.toHexString(encode1);
        System.out.println(enstr);
        System.out.println("################");
        System.out.println(enstr.equalsIgnoreCase(encode));

    }



    private static void ScannerUtils() {
        String s = ScannerUtils.scanner("请输入内容");
        System.out.println(s);
        // The overload that takes an array offers those values as choices and returns the chosen
        // one.
        WeighingMode weighingMode = ScannerUtils.scanner("请选择模式", WeighingMode.values());
        System.out.println(weighingMode);
    }


}
