/*
 * Request callback: response receives the matching reply; exp receives send failures and timeouts.
 */
package com.dorvilin.meter.lora;

import com.dorvilin.common.model.inter.JSONModel;
import com.dorvilin.meter.exp.MeterException;

public interface LoRaResponse extends JSONModel {

    void response(LoRaReceive receive);

    void exp(MeterException e);
}
