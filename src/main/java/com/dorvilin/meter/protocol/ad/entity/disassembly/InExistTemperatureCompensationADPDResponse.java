/*
 * Response type that adds no fields or overrides, so the base parsing applies.
 */
package com.dorvilin.meter.protocol.ad.entity.disassembly;

import com.dorvilin.meter.protocol.ad.entity.ADPackDisassemblyResponse;

public class InExistTemperatureCompensationADPDResponse extends ADPackDisassemblyResponse {
}
