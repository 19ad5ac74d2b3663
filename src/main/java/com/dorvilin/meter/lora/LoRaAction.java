/*
 * Defines a one-method callback taking no arguments and returning nothing.
 */
package com.dorvilin.meter.lora;

/**
 * LoRa通信模块回调函数
 */
public interface LoRaAction {
    void execute();
}
