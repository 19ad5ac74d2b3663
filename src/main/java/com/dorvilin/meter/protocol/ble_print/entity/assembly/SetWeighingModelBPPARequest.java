/*
 * Builds a request that carries a weighing mode, given either as a WeighingMode value or as a raw
 * hex string, and writes it into the inherited inner buffer.
 */
package com.dorvilin.meter.protocol.ble_print.entity.assembly;

import com.dorvilin.meter.em.WeighingMode;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ble_print.em.BPCMD;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyRequest;
import com.dorvilin.meter.protocol.ble_print.entity.BPPackAssemblyResponse;

import org.apache.commons.lang3.StringUtils;

public class SetWeighingModelBPPARequest extends BPPackAssemblyRequest<BPPackAssemblyResponse> {
    private WeighingMode weighingMode;
    private String weighingModeHex;
    /**
     * Leaves both mode fields null, so assembly fails until a setter supplies one.
     */
    public SetWeighingModelBPPARequest() {
        super(BPCMD.Set_Weighing_Model);
    }

    public SetWeighingModelBPPARequest(WeighingMode weighingMode) {
        // Chaining to this() sets the command code before the mode is stored.
        this();
        this.weighingMode = weighingMode;
    }

    public SetWeighingModelBPPARequest(String weighingModeHex) {
        this();
        this.weighingModeHex = weighingModeHex;
    }

    @Override
    public void assembly() throws MeterException {
        // isBlank also rejects empty and whitespace-only strings, so a hex value of "  " with no
        // enum value throws.
        if (null == weighingMode && StringUtils.isBlank(weighingModeHex))
            throw new MeterException(MeterStateEnum.BP_发送模式无效);
        // When both fields are set, the enum value wins and the hex string is ignored.
        inner.append(null != weighingMode?weighingMode.getVal():weighingModeHex);
    }

    public WeighingMode getWeighingMode() {
        return weighingMode;
    }

    public void setWeighingMode(WeighingMode weighingMode) {
        this.weighingMode = weighingMode;
    }

    public String getWeighingModeHex() {
        return weighingModeHex;
    }

    public void setWeighingModeHex(String weighingModeHex) {
        this.weighingModeHex = weighingModeHex;
    }
}
