/*
 * Reduces the reply to a logout request to one flag, which is set from the header's confirm field
 * when inner_execute runs.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.Confirm;

public class AL_06_LogoutResponse extends AuncelResponse<AL_06_LogoutRequest,AL_06_LogoutResponse> {

    private boolean result;

    public AL_06_LogoutResponse() {
    }

    public AL_06_LogoutResponse(AL_06_LogoutRequest al_06_logoutRequest, String content) {
        super(al_06_logoutRequest, content);
    }

    @Override
    protected void inner_execute() throws MeterException {
        // The flag stays false until this runs, and it is also false when the confirm is null or
        // anything other than SUCCESS.
        result = Confirm.SUCCESS.equals(alMack.getConfirm());
    }

    public boolean isResult() {
        return result;
    }
}
