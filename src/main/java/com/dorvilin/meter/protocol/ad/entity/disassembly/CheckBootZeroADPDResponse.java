package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 开机清零使能关/开 响应
 */
public class CheckBootZeroADPDResponse extends ADPackDisassemblyResponse {
}
