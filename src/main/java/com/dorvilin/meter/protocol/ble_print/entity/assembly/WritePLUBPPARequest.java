/*
 * Builds a PLU-write request from DPLUV5 entries. Assembly writes the count, then for each entry
 * its number, the literal "09" and its name, all formatted by MeterUtils.append.
 */
package com.dorvilin.meter.protocol.ble_print.entity.assembly;

import com.dorvilin.common.model.device.plu.DPLUV5;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyResponse;
import com.dorvilin.meter.utils.MeterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WritePLUBPPARequest extends BPPackAssemblyRequest<BPPackAssemblyResponse> {
    /**
     * Starts empty, but setPlus can replace it with null, which is why assembly and add still
     * check for null.
     */
    private List<DPLUV5> plus = new ArrayList<>();

    public WritePLUBPPARequest() {
        super(BPCMD.Write_PLU);
    }

    @Override
    public void assembly() throws MeterException {
        if (null == plus || plus.isEmpty())
            throw new MeterException(MeterStateEnum.BP商品信息不存在);
        // The count is formatted with argument 4 and each number with argument 8. The name uses
        // the single-argument form. Example: one PLU gives the count, then its number, "09" and
        // its name.
        inner.append(MeterUtils.append(plus.size(), 4));
        for (DPLUV5 plu : plus)
            inner.append(MeterUtils.append(plu.getNo().intValue(), 8)).append("09").append(MeterUtils.append(plu.getName()));
    }

    public void add(DPLUV5...plus) {
        if (null == plus || plus.length<=0)
            return;
        add(Arrays.asList(plus));
    }

    public void add(List<DPLUV5> plus) {
        if (null == plus || plus.isEmpty())
            return;
        if (null == this.plus)
            this.plus = new ArrayList<>();
        // Appends to any list already present, including one passed to setPlus, rather than
        // replacing it.
        this.plus.addAll(plus);
    }

    public List<DPLUV5> getPlus() {
        return plus;
    }

    public void setPlus(List<DPLUV5> plus) {
        this.plus = plus;
    }
}
