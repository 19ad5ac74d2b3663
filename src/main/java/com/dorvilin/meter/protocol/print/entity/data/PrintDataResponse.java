/*
 * Decodes the two printer status bit strings returned after a print-data request and turns them
 * into flags or exceptions. analysis reads state1 and then state2 with toBitval and records both
 * in PrintGeneralFactory under the reply serial; analysisCheck then throws on the first fault it
 * finds, and responseBody maps each bit to a flag. Faults that occur while the printer holds
 * cached data throw MeterException and send a 0D00 'D' request; the same faults without cached
 * data throw MeterWarningException.
 */
package com.dorvilin.meter.protocol.print.entity.data;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterPrintThermalException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.exp.MeterWarningException;
import com.dorvilin.meter.protocol.print.PrintGeneralFactory;
import com.dorvilin.meter.protocol.print.entity.PrintRequest;
import com.dorvilin.meter.protocol.print.entity.PrintResponse;
import com.dorvilin.meter.protocol.print.entity.cmd.Print0D00Request;
import com.dorvilin.meter.protocol.print.produce.entity.PrintSendResponse;

public class PrintDataResponse extends PrintResponse<PrintSendResponse, PrintRequest> {

    private String state1;
    private String state2;

    @Override
    public void responseBody(PrintSendResponse response, PrintRequest request) {
        // Each flag is true when its bit is '0'; indexes start at 1, and index 0 of either string
        // is not read.
        response.setBusy('0' == state1.charAt(1));
        response.setCache('0' == state1.charAt(2));
        response.setPaper('0' == state2.charAt(1));
        response.setThermal('0' == state2.charAt(2));
        response.setPaperSoon('0' == state2.charAt(3));
        response.setPaperErr('0' == state2.charAt(4));
        response.setPaperTake('0' == state2.charAt(5));
        response.setUnclosed('0' == state2.charAt(6));
    }

    @Override
    public void analysis(PrintRequest request) {
        // The first toBitval call yields state1 and the second state2, so these two lines must
        // stay in this order.
        state1 = toBitval();
        state2 = toBitval();
        PrintGeneralFactory.getInstance().putPrintState(getSerial(), state1, state2);
    }

    @Override
    public boolean analysisCheck(PrintRequest request) throws MeterException {
        // Checks run in a fixed order (paper out, overheating, paper error, label not taken, not
        // closed), so only the first set bit is reported.
        if ('1' == state2.charAt(1)) {
            if (hasCache()) {
                throw new MeterException(MeterStateEnum.打印缺纸);
            }
            throw new MeterWarningException(MeterStateEnum.打印缺纸);
        }
        // Overheating throws MeterPrintThermalException whatever the cache bit says.
        if ('1' == state2.charAt(2)) {
            throw new MeterPrintThermalException(MeterStateEnum.打印过热);
        }
        if ('1' == state2.charAt(4)) {
            if (hasCache()) {
                throw new MeterException(MeterStateEnum.标签纸异常);
            }
            throw new MeterWarningException(MeterStateEnum.标签纸异常);
        }
        // Before warning that the label was not taken, the same request is sent again through
        // sendDataWithoutAssemble, without rebuilding its payload.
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
        // Bit 2 of state1 marks cached data; each positive check also sends Print0D00Request('D')
        // through the factory, so every call that finds the bit set has that side effect.
        boolean hasCache = '1' == state1.charAt(2);
        if (hasCache) {
            PrintGeneralFactory.getInstance().execute(new Print0D00Request('D'));
        }
        return hasCache;
    }

    public String getState1() {
        return state1;
    }

    public String getState2() {
        return state2;
    }
}
