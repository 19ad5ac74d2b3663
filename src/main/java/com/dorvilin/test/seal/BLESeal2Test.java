/*
 * Exercises the Seal2Manager command layer by printing its input and output. main only parses a
 * fixed response frame and prints the parsed object as JSON. The other methods each build a
 * request, turn it into a command string with execute().over() and print it; one also prints the
 * string in fixed-size chunks.
 */
package com.dorvilin.test.seal;

import com.dorvilin.common.utils.JSONUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.seal2.Seal2Manager;
import com.dorvilin.meter.seal2.cmd.BreakLinkRequest;
import com.dorvilin.meter.seal2.cmd.ObtainUIDRequest;
import com.dorvilin.meter.seal2.cmd.WriteEncryptRequest;
import com.dorvilin.meter.seal2.entity.SealResponse2;

public class BLESeal2Test {

    public static void main(String[] args) throws MeterException {
        disassembly();
    }

    private static void disassembly() throws MeterException {
        String content = "02 00 12 81 4E 53 52 59 37 31 30 37 4A 20 3E 15 6B 03";
        // The frame is written with spaces for readability; the spaces are removed so
        // disassembly_command receives a continuous hex string.
        SealResponse2 sealResponse2 = Seal2Manager.getInstance().disassembly_command(content.replace(" ",""));
        System.out.println(JSONUtils.objectToJSON(sealResponse2));
    }

    private static void ObtainUIDRequest() throws MeterException {
        ObtainUIDRequest request = new ObtainUIDRequest();
        // execute() prepares the request and over() returns the finished command text, which is
        // printed unchanged.
        String command = request.execute().over();
        System.out.println(command);
    }

    private static void WriteEncryptRequest() throws MeterException  {
        WriteEncryptRequest request = new WriteEncryptRequest();
        request.setEncrypt("V010101100M00000118000445788968178393159e960b8019d1e2c8506fa746cab759d874de5ad3457361e4f388df6607c44c118d75a9e49197c93a47ad75147494a40638906343399b96dfa8b3fcf70b30a9f62976980190b159a6cab5ac201cee41142ddbee04e154aaba067525d27b43e47011b86c2dac730ac770248aec1c98df6fbe0c089494afb52d9fd10ec10a777e1b0c59809d0a253557822edeefc1da70610db7f9ce48490ca8408b84a1d9087edf2ad5ba086ea1de2aef9c6ddc1469ceb8cfa8fce0908a81c290055c5c836a38b05bcc5738c369b392008fd0");
        String command = request.execute().over();
        System.out.println(command);
        // Each printed chunk holds at most 20 characters of the command.
        int limit = 20;
        // Chunk count is a ceiling division. For a 45-character command, 45 % 20 = 5, which is not
        // zero, so size = 45 / 20 + 1 = 3. An exact 40-character command gives 2.
        int size = command.length() % limit == 0 ? command.length() / limit : command.length() / limit + 1;
        for (int i = 0; i < size; i++) {
            // Math.min clips the last chunk at the end of the string. With 45 characters the
            // chunks cover 0–20, 20–40 and 40–45, so substring never goes past the length.
            String part = command.substring(i * limit, Math.min((i + 1) * limit, command.length()));
            System.out.println(part);
        }

    }

    private static void BreakLinkRequest()  throws MeterException  {
        BreakLinkRequest request = new BreakLinkRequest();
        String command = request.execute().over();
        System.out.println(command);
    }
}
