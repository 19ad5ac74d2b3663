/*
 * Response with no fields or overrides; parsing is inherited from BPPackDisassemblyResponse.
 */
package com.dorvilin.meter.protocol.ble_print.entity.disassembly;

import com.dorvilin.meter.protocol.ble_print.entity.BPPackDisassemblyResponse;

public class SetZeroBPPDResponse extends BPPackDisassemblyResponse {
}
