/*
 * Decodes the status reply of a trade print request: the same two status bit strings as
 * PrintDataResponse, plus the request's now and total values. analysis reads state1 then state2
 * and copies now and total from the PrintTradeRequest; responseBody maps the bits to flags ('0'
 * means true) and copies now and total from the request; analysisCheck throws on the first fault.
 * Unlike PrintDataResponse, the states are not recorded in the factory, and hasCache sends nothing
 * to the printer.
 */
package com.dorvilin.meter.protocol.print.entity.data;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterPrintThermalException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.exp.MeterWarningException;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.produce.entity.TradePrintResponse;

public class PrintTradeResponse extends PrintResponse<TradePrintResponse, PrintTradeRequest> {

    private Integer now;
    private Integer total;
    private String state1;
    private String state2;

    @Override
    public void responseBody(TradePrintResponse response, PrintTradeRequest request) {
        response.setBusy('0' == state1.charAt(1));
        response.setCache('0' == state1.charAt(2));
        response.setPaper('0' == state2.charAt(1));
        response.setThermal('0' == state2.charAt(2));
        response.setPaperSoon('0' == state2.charAt(3));
        response.setPaperErr('0' == state2.charAt(4));
        response.setPaperTake('0' == state2.charAt(5));
        response.setUnclosed('0' == state2.charAt(6));
        // These values come from the request passed in here, not from the fields analysis stored.
        response.setNow(request.getNow());
        response.setTotal(request.getTotal());
    }

    @Override
    public void analysis(PrintTradeRequest request) {
        state1 = toBitval();
        state2 = toBitval();
        now = request.getNow();
        total = request.getTotal();
    }

    @Override
    public boolean analysisCheck(PrintRequest request) throws MeterException {
        // Same check order and exception choice as PrintDataResponse: faults with the cache bit
        // set throw MeterException, and the rest throw MeterWarningException.
        if ('1' == state2.charAt(1)) {
            if (hasCache()) {
                throw new MeterException(MeterStateEnum.打印缺纸);
            }
            throw new MeterWarningException(MeterStateEnum.打印缺纸);
        }
        if ('1' == state2.charAt(2)) {
            throw new MeterPrintThermalException(MeterStateEnum.打印过热);
        }
        if ('1' == state2.charAt(4)) {
            if (hasCache()) {
                throw new MeterException(MeterStateEnum.标签纸异常);
            }
            throw new MeterWarningException(MeterStateEnum.标签纸异常);
        }
        // The request is sent again without rebuilding its payload before the not-taken warning is
        // thrown.
        if ('1' == state2.charAt(5)) {
            request.getCommunication().sendDataWithoutAssemble(request);
            throw new MeterWarningException(MeterStateEnum.标签纸未拿走);
        }
        if ('1' == state2.charAt(6)) {
            if (hasCache()) {
                throw new MeterException(MeterStateEnum.打印机未关闭);
            }
            throw new MeterWarningException(MeterStateEnum.打印机未关闭);
        }
        return true;
    }

    /**
     * 检测打印缓存
     */
    private boolean hasCache() {
        // Only reads state1 bit 2; no command is sent.
        return '1' == state1.charAt(2);
    }

    /**
     * True once now is non-zero and equals total, e.g. now 3 with total 3; now 0 never counts as
     * finished, even when total is 0.
     */
    public boolean finish() {
        return now != 0 && now.equals(total);
    }

    public String getState1() {
        return state1;
    }

    public String getState2() {
        return state2;
    }

    public Integer getNow() {
        return now;
    }

    public void setNow(Integer now) {
        this.now = now;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
