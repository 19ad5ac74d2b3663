/*
 * Builds the printer parameter-setting command. The base assembler yields the code "0100", and
 * this class appends the parameter number, the save-mode hex and the value. Until set, the save
 * mode is FOREVER and both numbers are zero.
 */
package com.dorvilin.meter.protocol.print.entity.cmd;

import com.dorvilin.meter.protocol.model.TradeContent;
import com.dorvilin.meter.protocol.print.em.PrintParamSave;

/**
 * 打印机参数设置: 0100 | 参数号 1B | 保存方式 1B | 值 2B (小端, 如 270)
 */
public class Print0100Request extends PrintCmdRequest<Print0100Response> {

    private int paramNo;
    private PrintParamSave save = PrintParamSave.FOREVER;
    private int value;

    public Print0100Request() {
        super("0100");
    }

    public Print0100Request(int paramNo, PrintParamSave save, int value) {
        this();
        this.paramNo = paramNo;
        this.save = save;
        this.value = value;
    }

    @Override
    public StringBuffer assembler() {
        // The parameter number goes through the one-byte helper and the value through the two-byte
        // little-endian helper. For example, paramNo 3 and value 270 give "0100" + "03" + save hex
        // + "0E01".
        return super.assembler().append(TradeContent.printCalculate_getX2(paramNo))
                .append(save.getHexVal())
                .append(TradeContent.printCalculate_getX4(value));
    }

    public int getParamNo() {
        return paramNo;
    }

    public void setParamNo(int paramNo) {
        this.paramNo = paramNo;
    }

    public PrintParamSave getSave() {
        return save;
    }

    public void setSave(PrintParamSave save) {
        this.save = save;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
