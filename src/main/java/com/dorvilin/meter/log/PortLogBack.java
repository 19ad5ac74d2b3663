/*
 * Serializable callback interface with one method that receives a String.
 */
package com.dorvilin.meter.log;

import java.io.Serializable;

public interface PortLogBack extends Serializable {

    void logBack(String info);
}
