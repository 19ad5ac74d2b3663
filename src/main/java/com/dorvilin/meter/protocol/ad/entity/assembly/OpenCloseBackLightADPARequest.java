/*
 * Packs the backlight on/off request, where the payload is the chosen BackLight's value. The
 * constructor accepts null, and the check is left to assembly time.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.exp.MeterStateEnum;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.em.BackLight;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * 背光灯开关
 */
public class OpenCloseBackLightADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {

    private BackLight backLight;

    public OpenCloseBackLightADPARequest(BackLight backLight) {
        super(ADCMD.Open_Close_Back_Light);
        this.backLight = backLight;
    }

    @Override
    public void assembly() throws MeterException {
        // A null state is only caught here, so a request built with null fails when it is
        // assembled, not when it is created.
        if (backLight == null)
            throw new MeterException(MeterStateEnum.AD_背光开关无效);
        // The value is appended as given, with no width check in this class.
        inner.append(backLight.getVal());
    }

    public BackLight getBackLight() {
        return backLight;
    }
}
