/*
 * Request marker binding IPackRequest to PackDisassemblyResponse as its result type.
 */
package com.dorvilin.meter.protocol.entity;

public interface PackDisassemblyRequest<T extends PackDisassemblyResponse> extends IPackRequest<PackDisassemblyResponse> {

}
