/*
 * Reads the reply to a set-zero request: a flag from the header's confirm field and, only when it
 * fails, an error code built from the body.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.Confirm;
import com.dorvilin.meter.utils.ByteUtils;

public class AL_0E_SetZeroResponse extends AuncelResponse<AL_0E_SetZeroRequest, AL_0E_SetZeroResponse> {

    private boolean result;
    private String err_code;

    public AL_0E_SetZeroResponse() {
    }

    public AL_0E_SetZeroResponse(AL_0E_SetZeroRequest al_0e_setZeroRequest, String content) {
        super(al_0e_setZeroRequest, content);
    }

    @Override
    protected void inner_execute() throws MeterException {
        result = Confirm.SUCCESS.equals(alMack.getConfirm());
        // On success err_code stays null; otherwise everything after the first byte of
        // source_inner is passed to ByteUtils.hex2Bin with 3.
        if (!result) {
            err_code = ByteUtils.hex2Bin(source_inner.substring(2), 3);
        }
    }

    public boolean isResult() {
        return result;
    }

    public String getErr_code() {
        return err_code;
    }
}
