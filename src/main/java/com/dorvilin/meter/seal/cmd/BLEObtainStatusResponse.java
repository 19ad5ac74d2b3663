package com.dorvilin.meter.seal.cmd;

/**
 * 蓝牙模式下的状态应答, 与读取状态应答同格式
 */
public class BLEObtainStatusResponse extends ObtainStatusResponse {
}
