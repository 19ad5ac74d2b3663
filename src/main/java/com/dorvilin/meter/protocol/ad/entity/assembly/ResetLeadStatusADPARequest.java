/*
 * Builds the pin reset request for ADCMD.Lead_Reset, appending one value derived from cmd as the
 * packet content during assembly.
 */
package com.dorvilin.meter.protocol.ad.entity.assembly;

import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.protocol.ad.em.ADCMD;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyRequest;
import com.dorvilin.meter.protocol.ad.entity.ADPackAssemblyResponse;
import com.dorvilin.meter.utils.ByteUtils;

/**
 * 设置、重置各引脚状态
 */
public class ResetLeadStatusADPARequest extends ADPackAssemblyRequest<ADPackAssemblyResponse> {
    //重置引脚
    private int cmd;

    public ResetLeadStatusADPARequest() {
        super(ADCMD.Lead_Reset);
    }

    /**
     * Calls this() first so the command is bound to Lead_Reset before cmd is set.
     */
    public ResetLeadStatusADPARequest(int cmd) {
        this();
        this.cmd = cmd;
    }

    @Override
    public void assembly() throws MeterException {
        // Zero is sent unchanged; any other value gets 0x80 added first, so cmd 3 is sent as
        // int2Hex(0x83).
        String hex = cmd == 0 ? ByteUtils.int2Hex(cmd) : ByteUtils.int2Hex(0x80 + cmd);
        inner.append(hex);
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
