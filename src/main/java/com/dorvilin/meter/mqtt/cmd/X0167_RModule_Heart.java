/*
 * Heartbeat command with no body fields beyond those of ICMD.
 */
package com.dorvilin.meter.mqtt.cmd;

import com.dorvilin.meter.mqtt.ICMD;

public class X0167_RModule_Heart extends ICMD {

}
