/*
 * Packs the request that sets the weighing send mode, with the mode's value as the whole payload.
 * The mode can be given to the constructor or set later, but it must be present before assembly.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 设置称重发送模式，模式值作 1 字节下发（如 "30" 即 0x30）
 */
public class SetWeighingModelADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {

    private WeighingMode weighingMode;

    /**
     * This leaves the mode null, so setWeighingMode must be called before assembly() or the
     * request throws.
     */
    public SetWeighingModelADPARequest() {
        super(ADCMD.Set_Weighing_Model);
    }

    public SetWeighingModelADPARequest(WeighingMode weighingMode) {
        this();
        this.weighingMode = weighingMode;
    }

    @Override
    public void assembly() throws MeterException {
        if (weighingMode == null)
            throw new MeterException(MeterStateEnum.AD_发送模式无效);
        // The mode value is appended as it is, with no change of width or case.
        inner.append(weighingMode.getVal());
    }

    public WeighingMode getWeighingMode() {
        return weighingMode;
    }

    public void setWeighingMode(WeighingMode weighingMode) {
        this.weighingMode = weighingMode;
    }
}
