/*
 * Single-method contract whose disassembly yields a PackDisassemblyResponse or fails with
 * MeterException.
 */
package com.dorvilin.meter.protocol.entity;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.model.base.JSONMeter;

/**
 * <pre>功    能：解析封包 PackResponse 自身成员存储解析 HEX</pre>
 */
public interface InnerPackDisassembly extends JSONMeter {

    PackDisassemblyResponse disassembly() throws MeterException;

}
