/*
 * Installs a fixed receipt template: tempInit passes the template text to the shared factory,
 * which analyses it and makes it current.
 */
package com.dorvilin.meter.protocol.print.temp;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.PrintFactory;

/**
 * 内置模板 1: 称重小票 (格式见 PrintDataParse); 设为 PrintFactory 的当前模板
 */
public class Temp1 implements Temp {

    /**
     * Names in braces are placeholders, and newline characters separate the printed lines.
     */
    static final String TEMPLATE = "{storeName}\n"
            + "商品: {name}\n"
            + "重量: {weight}  单价: {price}\n"
            + "金额: {amount}\n"
            + "{date}";

    @Override
    public void tempInit() throws MeterException {
        PrintFactory.getInstance().templateAnalysisAndSet(TEMPLATE);
    }
}
