/*
 * Reads the reply to Handle2Request into a flag from the header's confirm field and the first 8
 * hex characters of source_inner.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.Confirm;

public class Handle2Response extends AuncelResponse<Handle2Request, Handle2Response> {

    private boolean result;
    private String random;


    public Handle2Response() {
    }

    public Handle2Response(Handle2Request al_02_handleRequest, String content) {
        super(al_02_handleRequest, content);
    }

    @Override
    protected void inner_execute() throws MeterException {
        result = Confirm.SUCCESS.equals(alMack.getConfirm());
        // Any bytes past the first four are ignored, and random is read whether or not the confirm
        // succeeded.
        random = source_inner.substring(0, 8);
    }

    public boolean isResult() {
        return result;
    }

    public String getRandom() {
        return random;
    }

}
