package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 零点稳定标志位 响应
 */
public class CheckStableAndSetZeroCodeADPAResponse extends ADPackDisassemblyResponse {
}
