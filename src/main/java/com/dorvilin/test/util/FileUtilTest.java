/*
 * Reads text from a fixed local parameter file with FileUtils.readerLine and passes it ten times
 * to TMS_Receive_MultiLine on GlobalPara.getInstance(), printing the pass count.
 */
package com.dorvilin.test.util;

import com.dorvilin.meter.utils.FileUtils;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.model.GlobalPara;

import java.io.File;

public class FileUtilTest {

    public static void main(String[] args) throws MeterException {
        String s = FileUtils.readerLine(new File("E:\\File\\WeChat\\WeChat Files\\wxid_example0000\\FileStorage\\File\\2023-10\\parameter.tms"));
        int i = 0;
        // The same string s goes in on every pass, with i running 0 through 9.
        while (i < 10) {
            GlobalPara.getInstance().TMS_Receive_MultiLine(s);
            System.out.println(i);
            i++;
        }
    }
}
