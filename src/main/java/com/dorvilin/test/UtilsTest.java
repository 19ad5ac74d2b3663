/*
 * Console check for ScannerUtils: reads a free-text answer, then a choice among the WeighingMode
 * constants, and prints each result.
 */
package com.dorvilin.test;

import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.utils.ScannerUtils;

public class UtilsTest {


    public static void main(String[] args) throws MeterException {
        ScannerUtils();
    }


    private static void ScannerUtils(){
        String ask1 = ScannerUtils.scanner("请输入内容");
        System.out.println(ask1);
        // Every WeighingMode constant is offered as an option.
        WeighingMode ask2 = ScannerUtils.scanner("请选择模式",WeighingMode.values());
        System.out.println(ask2);
    }

}
