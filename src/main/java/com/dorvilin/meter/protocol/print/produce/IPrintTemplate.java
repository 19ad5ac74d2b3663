/*
 * Deprecated template printing contract. An XML template is parsed into PrintDataParse.PrintPart
 * lists, which are held as the current parts. PrintVal values are then filled in, either returned
 * as a String or sent with a callback, optionally through a Temp.
 */
package com.dorvilin.meter.protocol.print.produce;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.print.data.PrintDataParse;
import com.dorvilin.meter.protocol.print.data.PrintVal;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.temp.Temp;

import java.util.List;

/**
 * 模版打印功能
 * 推荐使用IPrintData的addParas()模式替代
 *
 * @see IPrintData
 * @see com.dorvilin.meter.protocol.print.entity.para.Para
 * @deprecated
 */
@Deprecated
public interface IPrintTemplate extends IPrintBasic {

    @Deprecated
    public  void setPrintPart(List<PrintDataParse.PrintPart> parts)throws MeterException;

    /**
     * Takes the raw XML text, whereas setPrintPart takes parts that are already parsed.
     */
    @Deprecated
    public  void setPringPart(String xml) throws MeterException;

    @Deprecated
    public List<PrintDataParse.PrintPart> parseTemplate(String xml)throws MeterException;

    /**
     * Returns a String and takes no callback, unlike the overload below.
     */
    @Deprecated
    public String printVal(PrintVal val) throws MeterException;

    @Deprecated
    public void printVal(IPrintBack printBack, PrintVal val) throws MeterException;

    @Deprecated
    public void printValTemp1(IPrintBack printBack, PrintVal val) throws MeterException;

    @Deprecated
    public void printValTemp(IPrintBack printBack, PrintVal val, Temp temp) throws MeterException;

}
