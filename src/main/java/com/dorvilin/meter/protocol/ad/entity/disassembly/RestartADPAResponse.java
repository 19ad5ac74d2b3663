package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * @Description 重启 响应
 */
public class RestartADPAResponse extends ADPackDisassemblyResponse {
}
