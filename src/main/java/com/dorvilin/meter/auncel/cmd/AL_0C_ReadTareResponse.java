/*
 * Parses the 0C reply into an int tare after running inner_crc.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.utils.ByteUtils;

public class AL_0C_ReadTareResponse extends AuncelResponse<AL_0C_ReadTareRequest, AL_0C_ReadTareResponse> {

    private int tare;  //皮重 (设备单位)

    public AL_0C_ReadTareResponse() {
    }

    @Override
    protected void inner_execute() throws MeterException {
        // Characters 2 to 9 hold the value; a body under ten characters makes substring throw.
        inner_crc();
        // 命令码后 4 字节 (选择, 同 0F)
        tare = ByteUtils.hex2Ten(source_inner.substring(2, 10));
    }

    public int getTare() {
        return tare;
    }
}
