/*
 * Builds print-data requests and sends them through IPrintBasic.send. Parts can be queued on the
 * communication object with addParas, which returns this cast to T so calls chain.
 * printSend(IPrintBack) then sends that queue and clears it. The Para and PrintLine overloads
 * instead send an explicit list and leave the queue alone. printReport queues a fixed report
 * layout and flushes it in one call.
 */
package com.dorvilin.meter.protocol.print.produce;

import com.dorvilin.meter.entity.DeviceReport;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.print.entity.data.PrintDataRequest;
import com.dorvilin.meter.protocol.print.entity.para.Para;
import com.dorvilin.meter.protocol.print.entity.para.RealBitmapPara;
import com.dorvilin.meter.protocol.print.line.PrintLine;
import com.dorvilin.meter.protocol.print.link.IPrintBack;
import com.dorvilin.meter.protocol.print.produce.entity.RealBitmapPrintRequest;

import java.util.Arrays;
import java.util.List;

public interface IPrintData<T extends IPrintData> extends IPrintBasic{

    default void printSend(PrintDataRequest request) throws MeterException {
        send(request);
    }

    /**
     * Null or empty input is ignored rather than rejected, so a chain can pass optional parts
     * without checks first.
     */
    default T addParas(Para ... paras) throws MeterException{
        if(paras != null && paras.length > 0 ){
            communication().addParas(Arrays.asList(paras));
        }
        return (T) this;
    }

    default T addParas(List<Para> paras) throws MeterException{
        if(paras != null && !paras.isEmpty()){
            communication().addParas(paras);
        }
        return (T) this;
    }

    default T clearParas() throws MeterException{
         communication().clearPara();
        return (T) this;
    }

    default List<Para> getParas() throws MeterException{
        return communication().paras();
    }

    /**
     * Reads the queue once, wraps it with the callback in a new request and clears it only after
     * send returns. If send throws, the parts stay queued until the next send or an explicit
     * clearParas. Unlike Print_Para, this path does not check the parts for RealBitmapPara.
     */
    default void printSend(IPrintBack printBack) throws MeterException{
        List<Para> paras = getParas();
        if(paras == null || paras.isEmpty()){
            throw new MeterException(MeterStateEnum.打印部件不能为空);
        }
        PrintDataRequest request = new PrintDataRequest();
        request.setPrintBack(printBack);
        request.setParas(paras);
        send(request);

        clearParas();
    }

    /**
     * Rejects null or empty varargs itself before delegating. The queue filled by addParas is
     * neither read nor cleared.
     */
    default void printSend(IPrintBack printBack,Para ... paras) throws MeterException{
        if(paras==null || paras.length == 0){
            throw new MeterException(MeterStateEnum.打印部件不能为空);
        }
        Print_Para(printBack,Arrays.asList(paras));
    }


    /**
     * Every part is scanned before anything is built. One RealBitmapPara anywhere in the list
     * fails the whole call, and nothing is sent.
     */
    default void Print_Para(IPrintBack printBack,List<Para> paras) throws MeterException{
        if(paras == null || paras.isEmpty()){
            throw new MeterException(MeterStateEnum.打印部件不能为空);
        }
        for(Para p: paras ){
            if(p instanceof RealBitmapPara){
                throw new MeterException(MeterStateEnum.实时位图使用专用接口);
            }
        }
        PrintDataRequest request = new PrintDataRequest();
        request.setPrintBack(printBack);
        request.setParas(paras);
        send(request);
    }


    default void printSend(IPrintBack printBack,PrintLine ... lines) throws MeterException {
        if(lines==null || lines.length == 0){

            throw new MeterException(MeterStateEnum.行模式不能为空);

        }
        Print_Line(printBack,Arrays.asList(lines));
    }

    /**
     * Each non-null line writes itself into one shared request via PrintLine.add, in list order,
     * and the callback is attached afterwards. Null entries are skipped, so a list holding only
     * nulls passes the empty check and still sends a request with no lines.
     */
    default void Print_Line(IPrintBack printBack, List<PrintLine> lines) throws MeterException{
        if(lines == null || lines.isEmpty()){
            throw new MeterException(MeterStateEnum.行模式不能为空);
        }

        PrintDataRequest request = new PrintDataRequest();

        for(PrintLine l : lines ){
            if(l != null){
                l.add(request);
            }
        }
        request.setPrintBack(printBack);
        send(request);
    }


    /**
     * Always throws a MeterException, whatever the request.
     */
    @Deprecated
    default void realBitmapSend(RealBitmapPrintRequest request) throws MeterException {
        throw new MeterException(MeterStateEnum.API废弃);

    }


    /**
     * Queues top, date, split, inner (from money and weight), split and cutting parts in that
     * order, then flushes with printSend(IPrintBack). Parts already queued are sent ahead of the
     * report. A null report fails with NullPointerException before anything is queued.
     */
    default void printReport(IPrintBack printBack,DeviceReport report) throws MeterException{
        this.addParas(report.topPara())
                .addParas(report.datePara())
                .addParas(report.splitPara())
                .addParas(report.innerPara(report.getMoney(),report.getWeight()))
                .addParas(report.splitPara())
                .addParas(report.cuttingPara());
        printSend(printBack);
    }

}
