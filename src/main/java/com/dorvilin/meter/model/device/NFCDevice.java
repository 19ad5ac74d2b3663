package com.dorvilin.meter.model.device;

/**
 * NFC 设备 (暂不支持)
 */
public class NFCDevice extends Device<Object> {
}
