/*
 * Response contract whose KEY joins nid and command with a dollar sign, so nid 7 with the default
 * command 0 gives "7$0"; end defaults to true.
 */
package com.dorvilin.meter.protocol.entity;

import com.dorvilin.meter.model.base.JSONMeter;

public interface IPackResponse extends JSONMeter {

    int nid();

    default int command(){
        return 0;
    }

    default String KEY() {
        return new StringBuilder().append(nid())
                .append("$").append(command())
                .toString();
    }

    byte[] HEX();

    default boolean end(){
        return true;
    }

}
