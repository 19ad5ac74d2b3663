package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 滤波强度 响应
 */
public class SetFilterStrengthADPDResponse extends ADPackDisassemblyResponse {
}
