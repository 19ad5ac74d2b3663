package com.dorvilin.meter.protocol.entity;

/**
 * A request packed from its own fields (assembly) and sent to the device.
 */
public interface PackAssemblyRequest<T extends IPackResponse> extends IPackRequest<T>, InnerPackAssembly {

}
