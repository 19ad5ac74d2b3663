/*
 * Reply class adding nothing, so the inherited disassembly does all parsing.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

public class SetPeeledZeroADPDResponse extends ADPackDisassemblyResponse{
}
