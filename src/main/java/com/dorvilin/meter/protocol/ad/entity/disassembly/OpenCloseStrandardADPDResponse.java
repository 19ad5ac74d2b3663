package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 关/开 标准 响应
 */
public class OpenCloseStrandardADPDResponse extends ADPackDisassemblyResponse {
}
