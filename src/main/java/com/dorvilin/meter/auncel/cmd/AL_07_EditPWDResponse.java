/*
 * Reduces the reply to a password edit request to one success flag, which is read from the confirm
 * field of the parsed header.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.Confirm;

public class AL_07_EditPWDResponse extends AuncelResponse<AL_07_EditPWDRequest,AL_07_EditPWDResponse> {

    private boolean result;

    public AL_07_EditPWDResponse() {
    }

    public AL_07_EditPWDResponse(AL_07_EditPWDRequest auncelRequest, String content) {
        super(auncelRequest, content);
    }

    @Override
    protected void inner_execute() throws MeterException {
        // The flag is true only for a SUCCESS confirm; the constant on the left means a null
        // confirm does not throw.
        result = Confirm.SUCCESS.equals(alMack.getConfirm());
    }

    public boolean isResult() {
        return result;
    }
}
