package com.dorvilin.meter.model.device;

/**
 * 以太网设备 (暂不支持)
 */
public class EthernetDevice extends Device<Object> {
}
