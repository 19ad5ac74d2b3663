/*
 * Response callback that also receives raw source and target bytes alongside the parsed
 * IPackResponse result.
 */
package com.dorvilin.meter.protocol;

import com.dorvilin.meter.protocol.entity.IPackResponse;

public interface IDebugProtocolResponse<T extends IPackResponse> extends IProtocolResponse<IPackResponse> {

    void source(byte[] source) ;

    void target(byte[] target) ;

}
