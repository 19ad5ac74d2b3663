/*
 * Declares nothing of its own, so only the CRC check, decoding and command lookup in SealResponse
 * apply.
 */
package com.dorvilin.meter.seal.cmd;

import com.dorvilin.meter.seal.entity.SealResponse;

public class CloseBLEResponse extends SealResponse {
}
