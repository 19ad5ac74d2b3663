/*
 * Firmware upgrade request that only passes Upgrade_Firmware to the base constructor and declares
 * no fields or assembly logic here.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;

/**
 * @Description 固件升级请求
 */
public class UpgradeFirmwareADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse>{
    public UpgradeFirmwareADPARequest() {
        super(ADCMD.Upgrade_Firmware);
    }
}
