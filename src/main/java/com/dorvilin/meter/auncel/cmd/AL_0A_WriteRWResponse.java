/*
 * Reduces the reply to a read-write write request to one flag, which is read from the confirm
 * field of the already parsed header.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.Confirm;

public class AL_0A_WriteRWResponse extends AuncelResponse<AL_0A_WriteRWRequest,AL_0A_WriteRWResponse> {

    private boolean result;

    public AL_0A_WriteRWResponse() {
    }

    public AL_0A_WriteRWResponse(AL_0A_WriteRWRequest auncelRequest, String content) {
        super(auncelRequest, content);
    }

    @Override
    protected void inner_execute() throws MeterException {
        // Only a SUCCESS confirm sets true; a null or any other confirm leaves the flag false.
        result = Confirm.SUCCESS.equals(alMack.getConfirm());
    }

    public boolean isResult() {
        return result;
    }
}
