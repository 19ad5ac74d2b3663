/*
 * Parses the lead status reply. After base parsing, the lock bits are read only when WeightCal
 * reports a PL board. On other boards lock stays null, and lock() passes null to PLLeadLock.lock.
 * Errors while parsing the lock are printed to stderr and swallowed, and the method still returns
 * this.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.em.WeighingBoard;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;
import com.dorvilin.meter.protocol.model.PLLeadLock;
import com.dorvilin.meter.protocol.model.WeightCal;
import com.dorvilin.meter.utils.ByteUtils;

public class ObtainLeadStatusADPDResponse extends ADPackDisassemblyResponse {
    private String lock;//锁状态，仅PL称重板解析

    @Override
    public ADPackDisassemblyResponse disassembly() throws MeterException {
        // Errors from the base parse are not caught here, unlike the lock step below.
        super.disassembly();
        try{
            WeighingBoard board = WeightCal.getInstance().board();
            if (WeighingBoard.PL.equals(board)) {
                lock = ByteUtils.hex2Bin(content.substring(0,2),1);
            }
        }catch (Exception e){
            System.err.printf("读取开盖信息异常：%s%n",e.getMessage());
            e.printStackTrace();
        }
        return this;
    }

    public String getLock() {
        return lock;
    }

    public PLLeadLock lock(){
        return PLLeadLock.lock(lock);
    }
}
