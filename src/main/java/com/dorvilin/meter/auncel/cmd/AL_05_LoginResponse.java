/*
 * Turns the reply to a login request into a single pass or fail flag, taken from the confirm field
 * of the already parsed header.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.Confirm;

public class AL_05_LoginResponse extends AuncelResponse<AL_05_LoginRequest,AL_05_LoginResponse> {

    private boolean result;

    public AL_05_LoginResponse() {
    }

    public AL_05_LoginResponse(AL_05_LoginRequest auncelRequest, String content) {
        super(auncelRequest, content);
    }

    @Override
    protected void inner_execute() throws MeterException {
        // Calling equals on the constant means a null confirm gives false instead of throwing.
        result = Confirm.SUCCESS.equals(alMack.getConfirm());
    }

    public boolean isResult() {
        return result;
    }
}
