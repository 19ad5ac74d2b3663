/*
 * Builds a data-write request from DDataParameter entries that are collected through add or
 * setParameters. Assembly writes the entry count, then each entry's number and value, each
 * formatted by MeterUtils.append.
 */
package com.dorvilin.meter.protocol.ble_print.entity.assembly;

import com.dorvilin.common.model.device.data_parameter.DDataParameter;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyResponse;
import com.dorvilin.meter.utils.MeterUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class WriteDataBPPARequest extends BPPackAssemblyRequest<BPPackAssemblyResponse> {
    /**
     * Stays null until add or setParameters supplies a list; setParameters stores the caller's
     * list itself.
     */
    private List<DDataParameter> parameters;

    public WriteDataBPPARequest() {
        super(BPCMD.Write_Data);
    }

    @Override
    public void assembly() throws MeterException {
        // A null or empty list is rejected, so no request is built with a count of zero.
        if (Objects.isNull(parameters)||parameters.isEmpty())
            throw new MeterException(MeterStateEnum.BP数据参数不存在);
        // Example: two parameters give the formatted count 2, then the number and value of the
        // first, then those of the second.
        inner.append(MeterUtils.append(parameters.size()));
        for (DDataParameter parameter : parameters) {
            inner.append(MeterUtils.append(parameter.no().intValue())).append(MeterUtils.append(parameter.getValue().intValue()));
        }
    }


    public void add(DDataParameter...parameters) {
        if (null == parameters || parameters.length<=0)
            return;
        // addAll copies the elements into this request's own list, so the varargs array is not
        // kept.
        add(Arrays.asList(parameters));
    }

    public void add(List<DDataParameter> parameters) {
        if (null == parameters || parameters.isEmpty())
            return;
        // Created lazily; null or empty input never creates it.
        if (null == this.parameters)
            this.parameters = new ArrayList<>();
        this.parameters.addAll(parameters);
    }

    public void setParameters(List<DDataParameter> parameters) {
        this.parameters = parameters;
    }
}
