/*
 * Single-method contract for objects that pack their own members; assembly reports failure through
 * MeterException.
 */
package com.dorvilin.meter.protocol.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.model.base.JSONMeter;

/**
 * <pre>功    能：发送封包 HEX,PackResponse 自身成员进行封包</pre>
 */
public interface InnerPackAssembly extends JSONMeter {

    void assembly() throws MeterException;

}
