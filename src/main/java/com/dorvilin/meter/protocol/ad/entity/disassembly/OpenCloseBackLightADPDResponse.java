package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 关/开背光 响应
 */
public class OpenCloseBackLightADPDResponse extends ADPackDisassemblyResponse {
}
