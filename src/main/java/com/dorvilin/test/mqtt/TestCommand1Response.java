/*
 * Subclass of ICMD that adds no members of its own.
 */
package com.dorvilin.test.mqtt;

import com.dorvilin.meter.mqtt.ICMD;

public class TestCommand1Response extends ICMD {
}
