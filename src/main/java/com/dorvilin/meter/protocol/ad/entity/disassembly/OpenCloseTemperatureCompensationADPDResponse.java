package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 开关 温度补偿 响应
 */
public class OpenCloseTemperatureCompensationADPDResponse extends ADPackDisassemblyResponse {
}
