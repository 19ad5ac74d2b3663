package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * @Description 背显复位 响应
 */
public class BackDisplayResetADPAResponse extends ADPackDisassemblyResponse {
}
