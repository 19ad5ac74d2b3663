/*
 * Builds the weight-calibration request for Set_Weight_Scale. assembly() rejects a null
 * calibration weight, clamps it into the range 0 to fullScale, and appends it to inner as hex.
 * Call setFullScale before assembly() for the upper clamp to apply, since the constructors never
 * set it. The clamped value is written back into scale.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;
import com.dorvilin.meter.utils.ByteUtils;

import java.math.BigDecimal;

/**
 * @Description 标定重量请求
 */
public class SetWeightScaleADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse>{
    private BigDecimal scale;//标定重量
    private BigDecimal fullScale; //满量程

    public SetWeightScaleADPARequest(){
        super(ADCMD.Set_Weight_Scale);
    }

    public SetWeightScaleADPARequest(BigDecimal scale){
        this();
        this.scale = scale;
    }

    @Override
    public void assembly() throws MeterException {
        if(scale == null)
            throw new MeterException(MeterStateEnum.AD_标定重量无效);
        if(scale.compareTo(new BigDecimal(0)) == -1)
            scale = new BigDecimal(0);
        // fullScale is optional; when it is null, only the lower clamp to zero applies.
        if(fullScale != null){
            if(scale.compareTo(fullScale) == 1){
                scale = fullScale;
            }
        }
        // intValue drops the fraction, so 1500.7 becomes 1500, which is hex "5dc", handed to
        // ByteUtils.appendFill with width 6.
        inner.append(ByteUtils.appendFill(Integer.toHexString(scale.intValue()),6));
    }

    public BigDecimal getScale() {
        return scale;
    }

    public void setScale(BigDecimal scale) {
        this.scale = scale;
    }

    public BigDecimal getFullScale() {
        return fullScale;
    }

    public void setFullScale(BigDecimal fullScale) {
        this.fullScale = fullScale;
    }
}
