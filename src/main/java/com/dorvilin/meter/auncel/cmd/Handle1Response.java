/*
 * Splits the reply to Handle1Request into a confirm flag, a random value and a seed, taking the
 * last two by position from source_inner.
 */
package com.dorvilin.meter.auncel.cmd;

import com.dorvilin.meter.auncel.entity.AuncelResponse;
import com.dorvilin.meter.exp.MeterException;
import com.dorvilin.meter.mqtt.em.Confirm;

public class Handle1Response extends AuncelResponse<Handle1Request, Handle1Response> {

    private String random;
    private boolean result;
    private String seed;

    public Handle1Response() {
    }

    public Handle1Response(Handle1Request al_01_handleRequest, String content) {
        super(al_01_handleRequest, content);
    }

    @Override
    protected void inner_execute() throws MeterException {
        result = Confirm.SUCCESS.equals(alMack.getConfirm());
        // The first 8 hex characters (4 bytes) become random, and everything after them becomes
        // the seed. Both are read even when result is false, and content shorter than 8 characters
        // throws.
        random = source_inner.substring(0, 8);
        seed = source_inner.substring(8);
    }

    public String getRandom() {
        return random;
    }

    public boolean isResult() {
        return result;
    }

    public String getSeed() {
        return seed;
    }
}
