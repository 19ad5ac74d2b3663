/*
 * Parses a log-read reply into DLOGV1 records. The action of the attached ReadLOGBPPARequest
 * decides whether the base parser runs or the records are decoded here. That request must be
 * attached before disassembly is called. Decoded records accumulate in logs, and length and
 * lastFid summarise that list.
 */
package com.dorvilin.meter.protocol.ble_print.entity.disassembly;

import com.dorvilin.common.em.DeviceType;
import com.dorvilin.common.model.device.log.DLOGV1;
import com.dorvilin.common.model.device.log.module.DGoods;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ble_print.BLEPrintConstant;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackDisassemblyResponse;
import com.dorvilin.meter.protocol.ble_print.entity.assembly.ReadLOGBPPARequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ReadLOGBPPDResponse extends BPPackDisassemblyResponse<ReadLOGBPPARequest> {

    /**
     * Copied from the request on each call to disassembly.
     */
    private String action;
    private String flag;

    private List<DLOGV1> logs;

    @Override
    public ReadLOGBPPDResponse disassembly() throws MeterException {
        ReadLOGBPPARequest request = getRequest();
        this.action = request.getAction();
        if (BLEPrintConstant.DL_LOG.equals(request.getAction())) {
            super.disassembly();
        } else {
            this.flag = split_bin();
            // Sets the inherited end flag to true only when the bit string starts with '1'.
            this.end = this.flag.charAt(0) == '1';
            // The split_ calls read fields in sequence, so their order must match the record
            // layout: the count, then for each record its fid, goods number, date, gross and tare.
            int size = split_int(2);
            for (int i=0; i<size; i++) {
                int fid = split_int(4);
                int goods_no = split_int(4);
                Date date = split_date();
                BigDecimal gross = split_bigDecimal();
                BigDecimal tare = split_bigDecimal();
                // Amount is gross minus tare; for example, 1.50 and 0.20 give 1.30. The raw gross
                // and tare strings are kept in text1 and text2.
                BigDecimal amount = gross.subtract(tare);

                add(new DLOGV1().setFid(fid).setKind(DeviceType.BT_Print_Scales.getItype()).setTradeTime(date).addGoods(new DGoods().setNo(goods_no).setAmount(amount).setText1(gross.toString()).setText2(tare.toString())));
            }
        }
        return this;
    }

    public void add(DLOGV1...logs) {
        if (null == logs || logs.length <= 0)
            return;
        add(Arrays.asList(logs));
    }

    public void add(List<DLOGV1> logs) {
        if (null == logs || logs.isEmpty())
            return;
        if (null == this.logs)
            this.logs = new ArrayList<>();
        this.logs.addAll(logs);
    }

    public Integer length() {
        // Returns 0 when logs was never created.
        return Objects.nonNull(logs)?logs.size():0;
    }

    public Integer lastFid() {
        // Returns the fid of the last record added, or 0 when there are none, so an empty list
        // gives the same result as a record whose fid is 0.
        return (!Objects.isNull(logs) && !logs.isEmpty())?logs.get(logs.size()-1).getFid():0;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<DLOGV1> getLogs() {
        return logs;
    }

    public void setLogs(List<DLOGV1> logs) {
        this.logs = logs;
    }
}
