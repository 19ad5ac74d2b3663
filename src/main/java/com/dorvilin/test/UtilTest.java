/*
 * Manual console checks for AD packet disassembly and for the CodeUtils encode and decode
 * routines; results are printed, not asserted. main parses one hex frame twice: once as given, and
 * once after CodeUtils.decode has run on its bytes, so the two JSON outputs can be compared by
 * eye. The helper runs each transform through both its String and byte[] forms and prints whether
 * the two hex results match.
 */
package com.dorvilin.test;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;
import com.dorvilin.meter.utils.ByteUtils;
import com.dorvilin.meter.utils.CodeUtils;

public class UtilTest {

    public static void main(String[] args) throws MeterException {
        String original = "9C4DEAA0885A680F4A3F8B";
        // The request is built straight from the hex string; a MeterException from execute is
        // passed on by main.
        ADPackDisassemblyResponse response = new ADPackDisassemblyRequest<>(original).execute();
        System.out.println(response.toJSON());
        // The hex is turned into bytes before decoding, and the decoded bytes go to the byte[]
        // constructor of the same request type.
        byte[] decode = CodeUtils.decode(ByteUtils.fromHexString(original));
        response = new ADPackDisassemblyRequest<>(decode).execute();
        System.out.println(response.toJSON());
    }


    private static void encodeAnddecode() throws MeterException {
        String original = "9C7DF6008ED07D2B28DDF28B";
        String source = CodeUtils.decode(original);
        System.out.println(source);
        System.out.println("----------------");
        byte[] dedata = CodeUtils.decode(ByteUtils.fromHexString(original));
        String support = ByteUtils.toHexString(dedata);
        System.out.println(support);
        System.out.println("################");
        // The comparison ignores case, so a difference in letter case between the two hex outputs
        // is not counted as a mismatch.
        Boolean equal = support.equalsIgnoreCase(source);
        System.out.println(equal);

        System.out.println("");
        System.out.println("$$$$$$$$$$$$$$$$");
        System.out.println("");

        String original2 = "0201b0bcf403";
        // The same check as above, run in the encode direction on a lower-case hex input.
        String source2 = CodeUtils.encode(original2);
        System.out.println(source2);
        System.out.println("----------------");
        byte[] dedata2 = CodeUtils.encode(ByteUtils.fromHexString(original2));
        String support2 = ByteUtils.toHexString(dedata2);
        System.out.println(support2);
        System.out.println("################");
        Boolean equal2 = support2.equalsIgnoreCase(source2);
        System.out.println(equal2);
    }

}
