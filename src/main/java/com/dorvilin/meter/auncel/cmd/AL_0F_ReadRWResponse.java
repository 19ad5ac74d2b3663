/*
 * Reads one integer from the read-write read reply, after calling inner_crc(), by converting the
 * four bytes that follow the first byte of source_inner.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.utils.ByteUtils;

public class AL_0F_ReadRWResponse extends AuncelResponse<AL_0F_ReadRWRequest,AL_0F_ReadRWResponse> {

    private int bapPara;  //BAP全局参数

    public AL_0F_ReadRWResponse() {
        super();
    }

    public AL_0F_ReadRWResponse(AL_0F_ReadRWRequest al_0F_ReadRWRequest, String content) {
        super(al_0F_ReadRWRequest, content);
    }

    @Override
    protected void inner_execute() throws MeterException {
        inner_crc();
        // Hex characters 2 to 10 are eight digits, so a reply shorter than 10 characters makes
        // substring throw.
        bapPara = ByteUtils.hex2Ten(source_inner.substring(2, 10));
    }

    public int getBapPara() {
        return bapPara;
    }
}
