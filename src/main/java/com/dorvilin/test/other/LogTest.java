/*
 * Checks the logging setup and gzip-Base64 decoding. A static block installs JavaLog into JLog,
 * main logs one message each at info, debug and error, and then it decodes three embedded strings
 * with Base64Utils.ungzipString and prints them.
 */
package com.dorvilin.test.other;

import com.dorvilin.common.utils.Base64Utils;
import com.dorvilin.meter.log.JLog;
import com.dorvilin.meter.log.JavaLog;

public class LogTest {


    static {
        // Runs at class load, so JLog is initialised before the first logging call in main.
        JLog.init(new JavaLog());
    }

    public static void main(String[] args) {
        JLog.info("logback 成功了1");
        JLog.debug("logback 成功了2");
        JLog.error("logback 成功了3");
        String s1 = Base64Utils.ungzipString("H4sIAAAAAAAAAE2LwQ3AMAgDVwJCifMsFPYfqWnySC1ZOvlkxWNU4qXENKMybBMxZvksrccW1ToW\n" +
                "iI3/JyokMi/3G4GUz73J54TFYAAAAA==");
        System.out.println(s1);
        String s2 = Base64Utils.ungzipString("H4sIAAAAAAAAAE2LUQ6AMAxCr8RQa/u5tuv9j2SdP5KQwCMcTEPRKzDQOmnyJQxtN1Aj2J2yTKxh\n" +
                "aW1t+vvEmkzElTJvV5d3ewBmTvtaYAAAAA==");
        System.out.println(s2);
        String s3 = Base64Utils.ungzipString("H4sIAAAAAAAAAE2MMQLAIAgDvxTQVhwFyf+fJHXqDVlyye57geroUBSh72SSEIihsqtNvV0bIZ8C\n" +
                "aTZYoNz/JhgamY/7srC8fwfe2h5pYAAAAA==");
        System.out.println(s3);
    }

}
