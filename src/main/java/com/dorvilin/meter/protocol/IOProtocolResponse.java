/*
 * Error callback that receives a reply as raw target bytes rather than as a parsed response.
 */
package com.dorvilin.meter.protocol;

public interface IOProtocolResponse extends IBProtocolResponse{

    void target(byte[] target) ;

}
