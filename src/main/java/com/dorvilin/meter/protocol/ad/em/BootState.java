/*
 * Names the power-on result by a one-letter state with a description, and finds the state by that
 * letter.
 */
package com.dorvilin.meter.protocol.ad.em;

import org.apache.commons.lang3.StringUtils;

public enum BootState {
    //    0x50:上电开机(零点M范围内)
//    0x48:上电开机，且重量大于最大零点跟踪范围
//    0x4C:上电开机，重量小于零负最大零点跟踪范围(负重量)
    P("P", "开机成功"),
    H("H", "开机超上限"),
    L("L", "开机超下限"),
    ;
    private String state;
    private String description;

    BootState(String state, String description) {
        this.state = state;
        this.description = description;
    }

    public String getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Case-sensitive exact match, so "p" returns null, as do blank input and any letter other than
     * P, H or L.
     */
    public static BootState bootState(String state) {
        if (StringUtils.isBlank(state)) {
            return null;
        }
        for (BootState bootState : values()) {
            if (state.equals(bootState.getState())) {
                return bootState;
            }
        }
        return null;
    }
}
