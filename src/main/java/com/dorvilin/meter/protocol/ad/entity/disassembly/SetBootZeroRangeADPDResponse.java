package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 开机清零范围 响应
 */
public class SetBootZeroRangeADPDResponse extends ADPackDisassemblyResponse {
}
