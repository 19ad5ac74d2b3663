package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

/**
 * 内存写入 响应
 */
@Deprecated
public class MemoryWriteADPAResponse extends ADPackDisassemblyResponse{
}
