package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * GA系数 写入响应
 */
public class SetGACoefficientADPDResponse extends ADPackDisassemblyResponse {
}
